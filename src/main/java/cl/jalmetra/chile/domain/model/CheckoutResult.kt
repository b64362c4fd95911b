/*
 * Holds a started checkout's order reference, amount, currency and payment URL.
 */
package cl.jalmetra.chile.domain.model

data class CheckoutResult(
    val commerceOrder: String,
    val amount: Long,
    val currency: String,
    val paymentUrl: String,
)
