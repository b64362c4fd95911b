package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/** Registro de asistencia de la persona a una junta (historial). */
@Serializable
data class AttendanceEntryDto(
    val meetingId: String,
    val title: String = "",
    val startsAt: String? = null,
    val status: String = "absent",
)
