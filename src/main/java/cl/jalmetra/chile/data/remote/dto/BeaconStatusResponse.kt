/*
 * Deserializes a beacon status reply; any missing field defaults to closed attendance, no expiry
 * and zero present.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BeaconStatusResponse(
    val attendanceOpen: Boolean = false,
    val attendanceExpiresAt: String? = null,
    val presentCount: Int = 0,
)
