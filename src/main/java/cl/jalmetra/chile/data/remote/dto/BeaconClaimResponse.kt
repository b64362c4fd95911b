package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Fields without defaults (meetingId, beaconId, key) must be present or decoding fails.
 */
@Serializable
data class BeaconClaimResponse(
    val meetingId: String,
    val title: String = "",
    val promotionName: String = "",
    val beaconId: String,
    val key: String,
    val slotSeconds: Int = 30,
    /** Instante tras el cual el comprobante de asistencia expira. */
    val attendanceExpiresAt: String? = null,
    val serverTime: String? = null,
)
