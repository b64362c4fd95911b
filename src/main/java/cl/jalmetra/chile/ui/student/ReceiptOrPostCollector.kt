package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.MutableState
import cl.jalmetra.chile.notifications.PostNotifier
import kotlinx.coroutines.flow.FlowCollector

/**
 * Al activar una notificación de un comprobante o de un aviso, abre la hoja o la pestaña
 * correspondiente: resuelve el número del comprobante y navega al comprobante, o reinicia la
 * navegación y muestra las publicaciones, sin dejar la pila ni el sheet anteriores superpuestos.
 */
internal class ReceiptOrPostCollector(
    private val receiptsViewModel: ReceiptsViewModel,
    private val postsViewModel: PostsViewModel,
    private val sheet: MutableState<ShellSheet?>,
    private val stack: MutableState<List<SubScreen>>,
    private val tab: MutableState<StudentTab>,
) : FlowCollector<String> {
    /**
     * Any open sheet is cleared first, so both branches below start with no sheet on screen.
     */
    override suspend fun emit(value: String) {
        // Cierra cualquier hoja abierta.
        sheet.value = null
        // A null result means the value is not a receipt, so it is treated as a post id.
        val receiptNo = PostNotifier.receiptNumberOf(value)
        if (receiptNo != null) {
            // Pila desde cero con los Comprobantes (sin superponer pila/menú previos) y cargado.
            stack.value = listOf(SubScreen.RECEIPTS)
            // The list is loaded before `open`, so the receipt with that number can then be
            // opened.
            receiptsViewModel.load()
            receiptsViewModel.open(receiptNo)
        } else {
            // Aviso/evento: a Publicaciones.
            stack.value = emptyList()
            tab.value = StudentTab.POSTS
            postsViewModel.openById(value)
        }
    }
}
