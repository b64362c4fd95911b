package cl.jalmetra.chile.domain.model

/** Orden de pago recién iniciada. */
data class StartedPayment(
    val order: StudentPaymentOrder,
    /** Dónde pagar la orden. */
    val paymentUrl: String,
)
