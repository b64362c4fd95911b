package cl.jalmetra.chile.ui.student

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.repository.StudentRepository
import cl.jalmetra.chile.domain.validation.ChangePasswordErrors
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel de "Cambiar contraseña".
 *
 * Mantiene dos capas de error: las reglas de dominio calculadas en cada emisión de estado y los
 * errores que devuelve el servidor tras un intento. Al editar un campo se limpia su error de
 * servidor, de modo que las reglas locales toman el control.
 */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    private val repository: StudentRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ChangePasswordUiState())
    val state: StateFlow<ChangePasswordUiState> = _state.asStateFlow()

    fun onCurrentChange(value: String) = _state.update {
        it.copy(current = value, serverErrors = it.serverErrors.copy(current = null), error = null)
    }

    fun onNewChange(value: String) = _state.update {
        it.copy(new = value, serverErrors = it.serverErrors.copy(new = null), error = null)
    }

    /**
     * Server errors are left alone because the server mapping never assigns one to the
     * confirmation field.
     */
    fun onConfirmChange(value: String) = _state.update { it.copy(confirm = value, error = null) }

    fun submit() {
        val snapshot = _state.value
        // Also stops double taps, since isSubmitting is set before the request starts.
        if (!snapshot.canSubmit) return
        _state.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            // Sends the snapshot values, so edits made while the request runs are not submitted.
            when (val result = repository.changePassword(snapshot.current, snapshot.new)) {
                is AppResult.Success ->
                    // Solo se marca el éxito.
                    _state.update { it.copy(isSubmitting = false, done = true) }

                is AppResult.Failure -> {
                    // Unrecognised or null codes become a general error with no field error, so
                    // submitting stays enabled.
                    val (serverErrors, general) = changePasswordServerErrors(result.code, result.message)
                    _state.update {
                        it.copy(
                            isSubmitting = false,
                            serverErrors = serverErrors,
                            error = general,
                        )
                    }
                }
            }
        }
    }

    fun reset() = _state.update { ChangePasswordUiState() }
}

/**
 * Mapea el código de error del servidor al campo correspondiente (o al error general).
 */
internal fun changePasswordServerErrors(
    code: String?,
    message: String,
): Pair<ChangePasswordErrors, String?> = when (code) {
    "WRONG_CURRENT_PASSWORD" -> ChangePasswordErrors(current = message) to null
    "WEAK_PASSWORD", "SAME_PASSWORD", "VALIDATION_ERROR" -> ChangePasswordErrors(new = message) to null
    else -> ChangePasswordErrors() to message
}
