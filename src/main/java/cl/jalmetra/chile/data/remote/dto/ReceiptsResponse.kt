/*
 * Decoded receipts response: one student and program, their charges, payments and receipts, and
 * the total, paid and debt sums as Long values.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so fields missing from the payload decode to these defaults.
 */
@Serializable
data class ReceiptsResponse(
    val student: ReceiptStudentDto = ReceiptStudentDto(),
    val program: ReceiptProgramDto = ReceiptProgramDto(),
    val charges: List<ReceiptChargeDto> = emptyList(),
    val totalLabel: String = "Total del programa",
    val total: Long = 0L,
    val paid: Long = 0L,
    val debt: Long = 0L,
    val payments: List<ReceiptPaymentDto> = emptyList(),
    val receipts: List<ReceiptDto> = emptyList(),
)
