/*
 * Serializable day and time labels for one schedule entry; when a field is absent from the input,
 * its default is used.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WeeklyScheduleDto(
    val dayLabel: String = "",
    val timeLabel: String = ""
)
