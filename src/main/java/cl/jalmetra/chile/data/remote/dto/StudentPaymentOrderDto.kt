/*
 * Decoded payment order: commerceOrder and status must appear in the input, while a missing amount
 * becomes 0 and a missing card null.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StudentPaymentOrderDto(
    val commerceOrder: String,
    val status: String,
    val amount: Long = 0,
    val card: SavedCardDto? = null,
    val message: String = "",
)
