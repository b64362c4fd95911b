package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * A single payment receipt.
 */
@Serializable
data class ReceiptDto(
    val number: String,
    val label: String = "",
    val date: String = "",
    val method: String = "",
    val amount: Long = 0,
    val reference: String = "",
    val issuedOn: String = "",
)
