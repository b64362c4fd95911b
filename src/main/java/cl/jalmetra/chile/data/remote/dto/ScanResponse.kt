/*
 * Serializable result whose absent fields decode to alreadyRecorded false and a null meeting.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ScanResponse(
    val alreadyRecorded: Boolean = false,
    val meeting: MeetingDto? = null
)
