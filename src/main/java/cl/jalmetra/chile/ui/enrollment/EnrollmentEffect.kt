package cl.jalmetra.chile.ui.enrollment

/**
 * Sealed, so a when over effects must cover every subtype.
 */
sealed interface EnrollmentEffect {
    /** Abre la página de pago de la orden indicada. */
    data class OpenPayment(val paymentUrl: String, val commerceOrder: String) : EnrollmentEffect
}
