/*
 * Serializable request body that pairs a challenge token with a code; by default it asks to
 * remember the device under a fixed label.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VerifyCodeRequest(
    val challengeToken: String,
    val code: String,
    val rememberDevice: Boolean = true,
    val deviceLabel: String = "Aplicacion Android"
)
