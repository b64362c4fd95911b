package cl.jalmetra.chile.ui.student

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.core.PaymentReturnEvents
import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.domain.model.OrderStatus
import cl.jalmetra.chile.domain.model.PaymentMode
import cl.jalmetra.chile.domain.model.StudentPaymentOrder
import cl.jalmetra.chile.domain.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * 150 attempts at 4 s each allow at most 600 s of polling.
 */
private const val POLL_ATTEMPTS = 150
private const val POLL_INTERVAL_MS = 4_000L

/**
 * Pago de una cuota. El monto se edita libremente con el mínimo como piso (tope = saldo).
 * Al confirmar se abre el flujo de pago externo y la app sigue la orden consultando su
 * resultado. Una orden sin link de pago se liquida directo.
 */
@HiltViewModel
class PayViewModel @Inject constructor(
    private val repository: StudentRepository,
    paymentReturnEvents: PaymentReturnEvents,
) : ViewModel() {

    private val _state = MutableStateFlow(PayUiState())
    val state: StateFlow<PayUiState> = _state.asStateFlow()

    /**
     * A buffered channel holds effects sent while the view is not collecting, and receiveAsFlow
     * hands each one to a single collector.
     */
    private val _effects = Channel<PayEffect>(Channel.BUFFERED)
    val effects: Flow<PayEffect> = _effects.receiveAsFlow()

    private var pollJob: Job? = null

    init {
        viewModelScope.launch {
            paymentReturnEvents.installmentReturns.collect { order ->
                _effects.send(PayEffect.Show)
                follow(order)
            }
        }
    }

    fun open() {
        // No se recarga mientras hay un pago abierto o en curso.
        if (_state.value.waitingOrder != null || _state.value.isPaying) return
        // A fresh state clears any previous info, error, result and order, but keeps the saveCard
        // choice.
        _state.update { PayUiState(isLoading = true, saveCard = it.saveCard) }
        viewModelScope.launch {
            when (val result = repository.getPaymentInfo()) {
                is AppResult.Success -> _state.update { it.copy(isLoading = false, info = result.data) }
                is AppResult.Failure -> _state.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    fun onAmountChange(value: String) = _state.update {
        // Non-digits are dropped and input is capped at 9 digits, so "1.500a" becomes "1500".
        it.copy(amountText = value.filter(Char::isDigit).take(9), error = null, result = null)
    }

    fun onSaveCardChange(value: Boolean) = _state.update { it.copy(saveCard = value) }

    fun pay() {
        val current = _state.value
        val info = current.info ?: return
        if (current.isPaying) return
        val amount = current.amount
        // A minimum of zero or below is raised to 1, so an empty amount of 0 is still rejected.
        val min = info.minAmount.coerceAtLeast(1L)
        if (amount < min || amount > info.balance) {
            _state.update { it.copy(error = "El monto debe estar entre ${formatClp(min)} y ${formatClp(info.balance)}.") }
            return
        }
        // Con tarjeta guardada se cobra directo con esa tarjeta (One Click); si no, la nueva
        // tarjeta se guarda solo si el alumno lo pidió.
        val mode = when {
            info.savedCard != null -> PaymentMode.ONE_CLICK
            current.saveCard -> PaymentMode.SAVE_CARD
            else -> PaymentMode.ONCE
        }
        // Paying is set before the launch, so a second tap returns early at the paying check.
        _state.update { it.copy(isPaying = true) }
        viewModelScope.launch {
            when (val result = repository.startPayment(amount, mode)) {
                is AppResult.Failure -> _state.update { it.copy(isPaying = false, error = result.message) }
                is AppResult.Success -> {
                    val payment = result.data
                    if (payment.paymentUrl.isBlank()) {
                        // Orden liquidada sin pasarela: el resultado ya viene listo.
                        finish(payment.order)
                    } else {
                        // El flujo de pago se abre como efecto para que la vista lo consuma una sola vez.
                        _state.update { it.copy(isPaying = false, waitingOrder = payment.order.commerceOrder) }
                        _effects.send(PayEffect.OpenFlow(payment.paymentUrl))
                        follow(payment.order.commerceOrder)
                    }
                }
            }
        }
    }

    /**
     * Sigue la orden hasta que salga de PENDING. El polling vive en el ViewModel, así que
     * sobrevive a que la UI se redibuje. Acotado a 150 consultas cada 4 s (~10 min).
     */
    private fun follow(commerceOrder: String) {
        // Only one order is followed at a time, so a new order or return event replaces the
        // running poll.
        pollJob?.cancel()
        _state.update { it.copy(waitingOrder = commerceOrder) }
        pollJob = viewModelScope.launch {
            repeat(POLL_ATTEMPTS) {
                // The first query runs at once; 149 gaps of 4 s make about 596 s in total.
                if (it > 0) delay(POLL_INTERVAL_MS)
                // A failed query counts like PENDING and is retried on the next round.
                val order = (repository.getPayment(commerceOrder) as? AppResult.Success)?.data
                if (order != null && order.status != OrderStatus.PENDING) {
                    finish(order)
                    return@launch
                }
            }
        }
    }

    private suspend fun finish(order: StudentPaymentOrder) {
        _state.update { it.copy(isPaying = false, waitingOrder = null, result = order) }
        // Other final statuses are shown only through the order in state.
        if (order.status == OrderStatus.PAID) {
            _effects.send(PayEffect.Paid)
        }
    }

    fun removeCard() {
        viewModelScope.launch {
            when (val result = repository.removeSavedCard()) {
                is AppResult.Success -> _state.update { it.copy(info = it.info?.copy(savedCard = null)) }
                is AppResult.Failure -> _state.update { it.copy(error = result.message) }
            }
        }
    }

    /**
     * Nothing reloads unless a result is showing.
     */
    fun dismissResult() {
        // Al cerrar el resultado se recarga para reflejar el estado vigente.
        if (_state.value.result != null) open()
    }
}
