package cl.jalmetra.chile.core

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Avisa al resto de la app que llegó un enlace a un certificado, con su número.
 */
@Singleton
class CertificateLinkEvents @Inject constructor() {
    // Un canal y no un objeto compartido: el aviso llega una sola vez y no se pierde si nadie escucha aún.
    private val events = Channel<String>(Channel.BUFFERED)
    val links: Flow<String> = events.receiveAsFlow()

    /**
     * trySend never suspends; if the buffer is full, the number is dropped instead of blocking the
     * caller.
     */
    fun emit(certificateNumber: String) { events.trySend(certificateNumber) }
}
