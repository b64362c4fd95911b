package cl.jalmetra.chile.notifications

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow

/**
 * Bus en memoria de la app que lleva el identificador de un aviso a abrir.
 */
@Singleton
class NotificationEvents @Inject constructor() {
    /**
     * trySend does not suspend. Its result is ignored, so an id is dropped once the buffer is
     * full. receiveAsFlow hands each id to only one collector.
     */
    private val events = Channel<String>(Channel.BUFFERED)
    val openPost: Flow<String> = events.receiveAsFlow()

    fun emit(postId: String) {
        events.trySend(postId)
    }
}
