/*
 * Bundles the payment screen's seven callbacks so they can be passed as one object.
 */
package cl.jalmetra.chile.ui.student

class PayActions(
    val onAmountChange: (String) -> Unit,
    val onSaveCardChange: (Boolean) -> Unit,
    val onPay: () -> Unit,
    val onRemoveCard: () -> Unit,
    val onRetry: () -> Unit,
    val onOpenReceipts: () -> Unit,
    val onClose: () -> Unit,
)
