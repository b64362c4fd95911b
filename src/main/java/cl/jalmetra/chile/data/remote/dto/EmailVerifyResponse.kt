/*
 * Carries one required verification token string, serializable with kotlinx.serialization.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class EmailVerifyResponse(val verificationToken: String)
