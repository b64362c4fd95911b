/*
 * Immutable snapshot for the payment status screen, starting with no order, PENDING status and no
 * error.
 */
package cl.jalmetra.chile.ui.payment

import cl.jalmetra.chile.domain.model.EnrollmentOrder
import cl.jalmetra.chile.domain.model.OrderStatus

data class PaymentStatusUiState(
    val order: EnrollmentOrder? = null,
    val status: OrderStatus = OrderStatus.PENDING,
    val error: String? = null
)
