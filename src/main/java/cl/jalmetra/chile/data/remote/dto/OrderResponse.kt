/*
 * Wraps a single OrderDto under the JSON key "order" for decoding.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderResponse(
    val order: OrderDto,
)
