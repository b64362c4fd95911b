package cl.jalmetra.chile.ui.auth

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.LoginOutcome
import cl.jalmetra.chile.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Dos pasos dentro de [LoginScreen]:
 *  - [LoginUiState.challengeToken] == null → correo/ID + contraseña.
 *  - [LoginUiState.challengeToken] != null → código de 4 dígitos enviado al correo.
 *
 * Al guardarse el token de sesión, `isLoggedIn` cambia y el efecto de login del grafo de
 * navegación lleva al alumno a su portal; aquí no se navega.
 *
 * El correo precargado viaja por [SavedStateHandle] bajo la key `"email"`.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(
        LoginUiState(username = savedStateHandle.get<String>("email").orEmpty()),
    )
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    fun onUsernameChange(value: String) = _state.update { it.copy(username = value, error = null) }

    fun onPasswordChange(value: String) = _state.update { it.copy(password = value, error = null) }

    // Keeps digits only and at most four, e.g. "12 34" becomes "1234".
    fun onCodeChange(value: String) =
        _state.update { it.copy(code = value.filter(Char::isDigit).take(4), error = null) }

    /** Paso 1: credenciales. Un rol distinto de alumno vuelve como Failure con su mensaje. */
    fun login() {
        val current = _state.value
        // Ignores taps while a request is in flight.
        if (current.isSubmitting) return
        if (current.username.isBlank() || current.password.isEmpty()) {
            _state.update { it.copy(error = "Ingresa tu correo o ID y tu contraseña.") }
            return
        }
        _state.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.login(current.username, current.password)) {
                is AppResult.Success -> when (val outcome = result.data) {
                    is LoginOutcome.CodeRequired -> _state.update {
                        it.copy(
                            isSubmitting = false,
                            challengeToken = outcome.challengeToken,
                            maskedEmail = outcome.maskedEmail,
                            code = "",
                        )
                    }
                    // A trusted device gets its session at once.
                    LoginOutcome.LoggedIn -> _state.update { it.copy(isSubmitting = false) }
                }
                is AppResult.Failure -> _state.update { it.copy(isSubmitting = false, error = result.message) }
            }
        }
    }

    /** Paso 2: el código del correo; al aceptarlo el teléfono queda como dispositivo de confianza. */
    fun verifyCode() {
        val current = _state.value
        val challengeToken = current.challengeToken ?: return
        if (current.isSubmitting) return
        if (current.code.length != 4) {
            _state.update { it.copy(error = "Ingresa el código de 4 dígitos.") }
            return
        }
        _state.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.verifyCode(challengeToken, current.code)) {
                is AppResult.Success -> _state.update { it.copy(isSubmitting = false) }
                is AppResult.Failure -> _state.update { it.copy(isSubmitting = false, error = result.message) }
            }
        }
    }

    /** "Volver": deja el paso del código; las credenciales escritas se conservan. */
    fun backToCredentials() =
        _state.update { it.copy(challengeToken = null, maskedEmail = "", code = "", error = null) }
}
