package cl.jalmetra.chile.domain.model

/** An enrollment order and its status. */
data class EnrollmentOrder(
    val commerceOrder: String,
    val status: OrderStatus,
    val email: String,
    val courseName: String,
    val amount: Long,
)
