package cl.jalmetra.chile.ui.student

import android.content.Context
import androidx.compose.runtime.MutableState
import cl.jalmetra.chile.core.openInCustomTab
import kotlinx.coroutines.flow.FlowCollector

/**
 * Ejecuta los efectos del cobro: abre la página de pago en una pestaña personalizada, al pagar
 * refresca los datos y, cuando se pide, muestra la hoja de cobro.
 */
internal class PayEffectCollector(
    private val context: Context,
    private val homeViewModel: HomeViewModel,
    private val receiptsViewModel: ReceiptsViewModel,
    private val stack: MutableState<List<SubScreen>>,
    private val sheet: MutableState<ShellSheet?>,
) : FlowCollector<PayEffect> {
    /**
     * Each effect is handled once, as it arrives.
     */
    override suspend fun emit(value: PayEffect) {
        when (value) {
            is PayEffect.OpenFlow -> openInCustomTab(context, value.url)
            // After a payment, home data and receipts are both reloaded so they show it.
            PayEffect.Paid -> {
                // Al pagar: Inicio y los comprobantes se recargan.
                homeViewModel.load()
                receiptsViewModel.load()
            }
            PayEffect.Show -> {
                // La hoja de pago es raíz: se abre sin dejar la pila anterior.
                stack.value = emptyList()
                sheet.value = ShellSheet.PAY
            }
        }
    }
}
