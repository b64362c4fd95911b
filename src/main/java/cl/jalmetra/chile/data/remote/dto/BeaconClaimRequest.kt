/*
 * Serializable payload with one required code string, encoded as an object with a single code
 * field.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BeaconClaimRequest(val code: String)
