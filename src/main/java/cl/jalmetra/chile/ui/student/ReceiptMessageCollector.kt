package cl.jalmetra.chile.ui.student

import kotlinx.coroutines.flow.FlowCollector

/** Maps each emitted state to its message and passes it on. */
@Suppress("ktlint:standard:function-signature")
internal class ReceiptMessageCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<ReceiptsUiState> {
    /**
     * Every state's message is forwarded, null and repeats included, with no filtering.
     */
    override suspend fun emit(value: ReceiptsUiState) = collector.emit(value.message)
}
