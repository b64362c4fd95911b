/*
 * Polls the repository for one order, identified by the "commerceOrder" saved-state argument, and
 * publishes each result as PaymentStatusUiState through a read-only StateFlow. startPolling
 * launches one coroutine in viewModelScope that fetches the order, copies it into state and waits
 * between attempts, while stopPolling cancels that coroutine. Polling ends on a non-pending status
 * or ORDER_NOT_FOUND, clearing the stored pending order, or after the attempt limit.
 */
package cl.jalmetra.chile.ui.payment

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.OrderStatus
import cl.jalmetra.chile.domain.repository.EnrollmentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@HiltViewModel
class PaymentStatusViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: EnrollmentRepository
) : ViewModel() {

    /**
     * Throws IllegalStateException while the ViewModel is built if the argument is absent.
     */
    private val commerceOrder: String = checkNotNull(
        savedStateHandle["commerceOrder"]
    )

    private val _state = MutableStateFlow(PaymentStatusUiState())
    val state: StateFlow<PaymentStatusUiState> = _state.asStateFlow()

    /**
     * Holds the running poll so that repeat calls can be skipped and stopPolling can cancel it.
     */
    private var polling: Job? = null

    // Consulta periódicamente el estado de la orden hasta que deja de estar pendiente.
    fun startPolling() {
        // A call while polling is running is ignored, and a call after it stops or finishes
        // restarts at attempt one.
        if (polling?.isActive == true) return
        polling = viewModelScope.launch {
            repeat(MAX_ATTEMPTS) {
                // Checks for cancellation once per attempt, and delay also stops on cancel.
                if (!isActive) return@launch
                when (val result = repository.getOrder(commerceOrder)) {
                    is AppResult.Success -> {
                        val order = result.data
                        _state.update {
                            it.copy(order = order, status = order.status, error = null)
                        }
                        if (order.status != OrderStatus.PENDING) {
                            // Estado terminal: ya no hay pago pendiente
                            repository.setPendingOrder(null)
                            return@launch
                        }
                    }
                    is AppResult.Failure -> {
                        _state.update { it.copy(error = result.message) }
                        // Other failures keep their message in state and polling continues.
                        if (result.code == "ORDER_NOT_FOUND") {
                            // Orden inexistente: se limpia y se sale del polling
                            repository.setPendingOrder(null)
                            return@launch
                        }
                    }
                }
                // If the attempts run out while the order is still pending, the coroutine simply
                // ends and the pending order is left as is.
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    fun stopPolling() {
        polling?.cancel()
    }

    private companion object {
        const val POLL_INTERVAL_MS = 4_000L
        /**
         * 150 attempts × 4,000 ms gives 600,000 ms of waiting.
         */
        const val MAX_ATTEMPTS = 150 // ~10 minutos
    }
}
