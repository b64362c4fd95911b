package cl.jalmetra.chile.ui.student

import kotlinx.coroutines.flow.FlowCollector

// Maps each PostsUiState to its message and passes it downstream.
class PostsMessageCollector<T>(
    private val collector: FlowCollector<String?>,
) : FlowCollector<T> {
    /**
     * Every value must be a PostsUiState, otherwise the cast throws; a null message is forwarded
     * as null.
     */
    override suspend fun emit(value: T) {
        collector.emit((value as PostsUiState).message)
    }
}
