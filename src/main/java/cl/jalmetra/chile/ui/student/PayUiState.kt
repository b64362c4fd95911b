/*
 * Immutable snapshot of the payment form, with the balance and the amount to pay derived from it.
 */
package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.StudentPaymentInfo
import cl.jalmetra.chile.domain.model.StudentPaymentOrder

data class PayUiState(
    val isLoading: Boolean = false,
    val info: StudentPaymentInfo? = null,
    val amountText: String = "",
    val amountError: String? = null,
    val saveCard: Boolean = true,
    val isPaying: Boolean = false,
    val waitingOrder: String? = null,
    val result: StudentPaymentOrder? = null,
    val error: String? = null,
) {
    /**
     * With no info loaded, the balance is 0.
     */
    val balance: Long get() = info?.balance ?: 0L
    /**
     * Empty or non-numeric text yields the balance, so "" with a balance of 30000 gives 30000.
     */
    val amount: Long get() = amountText.toLongOrNull() ?: balance
}
