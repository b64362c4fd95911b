/*
 * Groups one student's identity and enrollment details, their charge, payment and receipt lists,
 * and whole-number Long totals for total, paid and debt into one immutable value.
 */
package cl.jalmetra.chile.domain.model

data class StudentReceipts(
    val studentName: String,
    val studentId: Long,
    val rut: String,
    val phone: String,
    val course: String,
    val promotion: String,
    val modality: String,
    val enrolledOn: String,
    val offerBadge: String,
    val charges: List<ReceiptCharge>,
    val totalLabel: String,
    val total: Long,
    val paid: Long,
    val debt: Long,
    val payments: List<ReceiptPayment>,
    val receipts: List<Receipt>,
)
