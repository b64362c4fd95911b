/*
 * Serializable wrapper for one code string, required on decoding because it has no default.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ScanRequest(val code: String)
