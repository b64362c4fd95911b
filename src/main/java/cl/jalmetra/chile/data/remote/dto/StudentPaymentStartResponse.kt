/*
 * Response body holding a payment order plus an optional payment URL string.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Because paymentUrl has a default, kotlinx decoding still succeeds when a response omits it.
 */
@Serializable
data class StudentPaymentStartResponse(
    val order: StudentPaymentOrderDto,
    val paymentUrl: String = "",
)
