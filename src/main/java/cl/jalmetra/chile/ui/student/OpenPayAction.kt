package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.MutableState

/** Referencia a `openPay` usada como acción de pago.
 *  @property payViewModel ViewModel de cobro para abrir la página.
 *  @property sheet Estado que controla la hoja del pago.
 */
internal class OpenPayAction(
    private val payViewModel: PayViewModel,
    private val sheet: MutableState<ShellSheet?>,
) : () -> Unit {
    /**
     * Implements `() -> Unit`, so it can be passed wherever a no-argument action is expected.
     */
    override fun invoke() {
        openPay(payViewModel, sheet)
    }
}

// The payment state is opened before the sheet is shown.
internal fun openPay(payViewModel: PayViewModel, sheet: MutableState<ShellSheet?>) {
    payViewModel.open()
    sheet.value = ShellSheet.PAY
}
