package cl.jalmetra.chile.ui.auth

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.PasswordReset
import cl.jalmetra.chile.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Dos fases dentro de una sola pantalla [ForgotPasswordScreen]:
 *  - [ForgotPasswordUiState.sentTo] == null  → el usuario escribe su correo.
 *  - [ForgotPasswordUiState.sentTo] != null  → pantalla "revisa tu bandeja" + Reenviar.
 *
 * Si el correo se envió o no lo decide el backend (`PasswordResetOutcome.emailSent`).
 *
 * El correo precargado viaja por [SavedStateHandle] bajo la key `"email"`.
 */
@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(
        ForgotPasswordUiState(email = savedStateHandle.get<String>("email").orEmpty()),
    )
    val state: StateFlow<ForgotPasswordUiState> = _state.asStateFlow()

    private var countdown: Job? = null

    /** Escribir de nuevo borra el error de correo para reintentar sin fricción. */
    fun onEmailChange(value: String) {
        _state.update { it.copy(email = value, error = null) }
    }

    /** Paso 1: validar correo, llamar al backend y pasar corte de éxito o quedarse con error. */
    fun send() {
        val current = _state.value
        // Ignores taps while a request is in flight, so only one request runs at a time.
        if (current.isSubmitting) return
        // The trimmed address is validated, sent and stored in sentTo; the field keeps what was
        // typed.
        val email = current.email.trim()
        if (!PasswordReset.isValidEmail(email)) {
            _state.update { it.copy(error = PasswordReset.INVALID_EMAIL) }
            return
        }
        // Read from the pre-update snapshot; sentTo stays set during a resend, so only resends get
        // the info message.
        val wasResend = current.sentTo != null
        _state.update { it.copy(isSubmitting = true, error = null, info = null) }
        viewModelScope.launch {
            when (val result = repository.requestPasswordReset(email)) {
                is AppResult.Success -> if (result.data.emailSent) {
                    _state.update {
                        it.copy(
                            isSubmitting = false,
                            sentTo = email,
                            info = if (wasResend) "Te enviamos un nuevo enlace." else null,
                        )
                    }
                    startCountdown()
                } else {
                    // El backend respondió pero no envió el correo: no se abre la fase
                    // "revisa tu bandeja" y se muestra la nota de PasswordReset.
                    _state.update {
                        it.copy(isSubmitting = false, error = PasswordReset.notSentMessage(result.data.message))
                    }
                }
                is AppResult.Failure ->
                    _state.update {
                        it.copy(
                            isSubmitting = false,
                            error = PasswordReset.failureMessage(result.httpStatus, result.code, result.message),
                        )
                    }
            }
        }
    }

    /** Paso 2: mismo endpoint, con cooldown propio (si no está esperando). */
    fun resend() {
        // send() does not check the cooldown itself, so this guard is what enforces it.
        if (_state.value.secondsLeft > 0) return
        send()
    }

    /** "Cambiar correo": vuelve a la fase 1 con el correo anterior precargado. */
    fun editEmail() {
        // Stops the timer so it cannot keep overwriting secondsLeft after returning to the email
        // phase.
        countdown?.cancel()
        _state.update { it.copy(sentTo = null, secondsLeft = 0, info = null, error = null) }
    }

    private fun startCountdown() {
        // A resend restarts the timer; without cancelling, two loops would interleave writes to
        // secondsLeft.
        countdown?.cancel()
        countdown = viewModelScope.launch {
            var remaining = PasswordReset.RESEND_SECONDS
            // Emits 60 down to 0, pausing one second after each nonzero value; 0 re-enables Resend
            // after about 60 seconds.
            while (remaining >= 0) {
                _state.update { it.copy(secondsLeft = remaining) }
                if (remaining > 0) delay(1_000L)
                remaining--
            }
        }
    }
}
