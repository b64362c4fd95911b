package cl.jalmetra.chile.domain.model

/** Una orden de pago vista desde la app. */
data class StudentPaymentOrder(
    val commerceOrder: String,
    /** Estado de la orden. */
    val status: OrderStatus,
    val amount: Long,
    val card: SavedCard?,
    val message: String,
)
