/*
 * One charge line of a receipt, flagged as a discount or a reference entry.
 */
package cl.jalmetra.chile.domain.model

data class ReceiptCharge(
    val label: String,
    val amount: Long,
    val isDiscount: Boolean,
    val isReference: Boolean,
)
