package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/** Conceptos cobrados. */
@Serializable
data class ReceiptChargeDto(
    val label: String = "",
    val amount: Long = 0,
    val kind: String = "",
)
