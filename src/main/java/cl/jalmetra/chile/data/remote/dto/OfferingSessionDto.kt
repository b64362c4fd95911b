/*
 * Describes one offering session decoded with kotlinx.serialization, where defaults let absent
 * fields decode and startDate and capacity may be null.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OfferingSessionDto(
    val index: Int = 0,
    val title: String = "",
    val startDate: String? = null,
    val duration: String = "",
    val weeklySchedules: List<WeeklyScheduleDto> = emptyList(),
    val capacity: Int? = null,
    val canEnroll: Boolean = false
)
