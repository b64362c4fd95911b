/*
 * Serializable meeting record where only id must be present; a missing title becomes empty and a
 * missing startsAt becomes null.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class MeetingDto(
    val id: String,
    val title: String = "",
    val startsAt: String? = null,
)
