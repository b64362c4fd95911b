/*
 * Serializable error body whose message and code may each be absent, defaulting to null.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(val message: String? = null, val code: String? = null)
