package cl.jalmetra.chile.core

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Emits the commerceOrder when a payment result returns, so subscribers can
 * refresh the matching order.
 */
@Singleton
class PaymentReturnEvents @Inject constructor() {
    private val events = Channel<String>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each value to just one collector, so concurrent subscribers split the
     * orders between them.
     */
    val returns: Flow<String> = events.receiveAsFlow()
    fun emit(commerceOrder: String) {
        // trySend never suspends. When the buffer is full the order is dropped and the result is
        // ignored.
        events.trySend(commerceOrder)
    }

    // Separate channel for installment-plan returns.
    private val installmentEvents = Channel<String>(Channel.BUFFERED)
    val installmentReturns: Flow<String> = installmentEvents.receiveAsFlow()
    fun emitInstallment(commerceOrder: String) {
        installmentEvents.trySend(commerceOrder)
    }
}
