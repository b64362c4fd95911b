/*
 * Request body pairing an email with a code; both fields are required when decoding.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class EmailVerifyRequest(val email: String, val code: String)
