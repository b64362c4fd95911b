/*
 * Serializable response body holding one student payment order under the key order.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StudentPaymentOrderResponse(
    val order: StudentPaymentOrderDto,
)
