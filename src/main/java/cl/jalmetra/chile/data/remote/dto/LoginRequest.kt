/*
 * Serializable login credentials; deviceToken defaults to null when left out.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
    val deviceToken: String? = null
)
