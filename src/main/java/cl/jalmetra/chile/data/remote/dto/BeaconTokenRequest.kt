/*
 * Serializes a beacon token request; only the rssi value may be omitted, and it defaults to null.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BeaconTokenRequest(
    val beaconId: String,
    val slot: Long,
    val mac: String,
    val rssi: Int? = null,
)
