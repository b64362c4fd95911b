package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cl.jalmetra.chile.domain.model.StudentHome

/**
 * Sheet content for payments. home may be null and is passed on unchanged.
 */
private class StudentShellPaymentsSheet(
    val home: StudentHome?,
    val receiptsViewModel: ReceiptsViewModel,
    val sheet: MutableState<ShellSheet?>,
    val stack: MutableState<List<SubScreen>>,
    val payViewModel: PayViewModel,
    val receiptsState: State<ReceiptsUiState>,
) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, changed: Int) {
        // The receipt count is read from receiptsState each time this runs, so it follows the
        // current list.
        PaymentsSheet(
            home = home,
            receiptCount = receiptsState.value.receipts.size,
            onOpenReceipts = { openReceipts(receiptsViewModel, sheet, stack) },
            onPay = { openPay(payViewModel, sheet) },
            composer = composer,
            changed = 0,
            default = 0
        )
    }
}
