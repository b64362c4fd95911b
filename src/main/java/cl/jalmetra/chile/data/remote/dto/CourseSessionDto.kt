/*
 * Decodes one course session; absent fields become empty text, no schedules, or a null start date.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CourseSessionDto(
    val title: String = "",
    val startDate: String? = null,
    val duration: String = "",
    val weeklySchedules: List<WeeklyScheduleDto> = emptyList(),
)
