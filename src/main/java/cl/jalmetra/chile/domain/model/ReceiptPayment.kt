package cl.jalmetra.chile.domain.model

/** Pago registrado en un comprobante. */
data class ReceiptPayment(
    val date: String,
    val method: String,
    val amount: Long,
    val reference: String,
    val receiptNumber: String,
)
