package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/** Respuesta de asistencia: resumen agregado, historial y próximas juntas. */
@Serializable
data class AttendanceResponse(
    val summary: AttendanceSummaryDto,
    val history: List<AttendanceEntryDto> = emptyList(),
    val upcoming: List<MeetingDto> = emptyList(),
)
