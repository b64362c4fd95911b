package cl.jalmetra.chile.ui.student

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [HomeUiState] to its message and forwards it to [collector].
 */
internal class HomeMessageCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<HomeUiState> {
    /**
     * Null and unchanged messages are forwarded too, once per state.
     */
    override suspend fun emit(value: HomeUiState) {
        collector.emit(value.message)
    }
}
