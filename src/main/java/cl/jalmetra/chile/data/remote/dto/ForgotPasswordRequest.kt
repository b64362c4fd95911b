/*
 * Serializable request carrying an email and a language code that defaults to "es" when not given.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(val email: String, val language: String = "es")
