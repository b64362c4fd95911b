/*
 * Serializable checkout reply; currency falls back to CLP when the payload omits it.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutResponse(
    val commerceOrder: String,
    val amount: Long,
    val currency: String = "CLP",
    val paymentUrl: String
)
