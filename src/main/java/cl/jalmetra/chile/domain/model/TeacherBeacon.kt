package cl.jalmetra.chile.domain.model

import java.time.Instant

/**
 * Datos del beacon del docente: reunión, identificador y clave del beacon,
 * duración del intervalo en segundos, vencimiento de la asistencia y
 * desfase del reloj en milisegundos.
 */
data class TeacherBeacon(
    val meetingId: String,
    val title: String,
    val promotionName: String,
    val beaconId: String,
    val key: String,
    val slotSeconds: Int,
    val attendanceExpiresAt: Instant?,
    val clockOffsetMillis: Long,
)
