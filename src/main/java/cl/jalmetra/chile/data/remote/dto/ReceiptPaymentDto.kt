package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/** A payment entry, with the number of the receipt it belongs to. */
@Serializable
data class ReceiptPaymentDto(
    val date: String = "",
    val method: String = "",
    val amount: Long = 0,
    val reference: String = "",
    val receiptNumber: String = "",
)
