/*
 * Holds one order decoded with kotlinx.serialization; only commerceOrder and status must be
 * present, other fields default.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderDto(
    val commerceOrder: String,
    val status: String,
    val studentId: Long? = null,
    val amount: Long = 0,
    val courseName: String = "",
    val email: String = "",
)
