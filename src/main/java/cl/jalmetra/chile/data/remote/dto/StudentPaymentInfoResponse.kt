/*
 * Holds a student's payment totals decoded with kotlinx.serialization; any absent amount field
 * decodes as 0, and an absent saved card as null.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StudentPaymentInfoResponse(
    val total: Long = 0,
    val paid: Long = 0,
    val balance: Long = 0,
    val minAmount: Long = 0,
    val savedCard: SavedCardDto? = null,
)
