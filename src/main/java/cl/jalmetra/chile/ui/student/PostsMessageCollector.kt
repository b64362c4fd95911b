package cl.jalmetra.chile.ui.student

import kotlinx.coroutines.flow.FlowCollector

// Maps each PostsUiState to its message and passes it downstream.
class PostsMessageCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<PostsUiState> {
    /**
     * A null message is forwarded as null.
     */
    override suspend fun emit(value: PostsUiState) {
        collector.emit(value.message)
    }
}
