/*
 * Holds the receipts view model, sheet state and sub-screen stack, and passes all three to
 * openReceipts each time it is invoked as a callback.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.MutableState

internal class OpenReceiptsAction(
    private val receiptsViewModel: ReceiptsViewModel,
    private val sheet: MutableState<ShellSheet?>,
    private val stack: MutableState<List<SubScreen>>
) : () -> Unit {
    override fun invoke() {
        openReceipts(receiptsViewModel, sheet, stack)
    }
}
