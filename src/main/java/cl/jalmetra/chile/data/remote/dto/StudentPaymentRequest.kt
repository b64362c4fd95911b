/*
 * Serializable request body carrying a payment amount as Long and a mode string.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StudentPaymentRequest(
    val amount: Long,
    val mode: String,
)
