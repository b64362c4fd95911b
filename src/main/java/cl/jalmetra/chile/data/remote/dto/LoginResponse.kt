/*
 * Serializable login reply; every field has a default, so JSON keys left out decode to null or
 * false.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val token: String? = null,
    val role: String? = null,
    val requiresVerification: Boolean = false,
    val challengeToken: String? = null,
    val email: String? = null,
    val deviceToken: String? = null
)
