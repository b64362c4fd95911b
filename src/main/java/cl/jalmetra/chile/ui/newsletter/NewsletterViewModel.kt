/*
 * Drives a newsletter signup form and a delayed popup through one StateFlow of NewsletterUiState.
 * Edits clear errors, while submit validates with NewsletterForm and then calls the repository in
 * viewModelScope. The result sets either isDone or an error. A collector started in init mirrors
 * the repository's subscribed flag, and dismissing before success asks the repository to snooze
 * the popup.
 */
package cl.jalmetra.chile.ui.newsletter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.NewsletterForm
import cl.jalmetra.chile.domain.repository.NewsletterRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val POPUP_DELAY_MS = 2_500L

@HiltViewModel
class NewsletterViewModel @Inject constructor(
    private val repository: NewsletterRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(NewsletterUiState())
    val state: StateFlow<NewsletterUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // alreadySubscribed stays false while isSending or isDone is set, so a true arriving
            // during or after this form's own send is not stored.
            repository.subscribed.collect { subscribed ->
                _state.update { it.copy(alreadySubscribed = subscribed && !it.isDone && !it.isSending) }
            }
        }
    }

    /** Muestra el popup tras una espera, si el repositorio indica que corresponde. */
    fun schedulePopup() {
        viewModelScope.launch {
            if (repository.shouldShowPopup()) {
                delay(POPUP_DELAY_MS)
                _state.update { it.copy(popupVisible = true) }
            }
        }
    }

    /**
     * Input is capped at 80 characters for the name and 254 for the email, and each edit clears
     * that field's error and the general error.
     */
    fun onNameChange(value: String) = _state.update { it.copy(name = value.take(80), nameError = null, error = null) }

    fun onEmailChange(value: String) = _state.update { it.copy(email = value.take(254), emailError = null, error = null) }

    fun submit() {
        val current = _state.value
        // A repeated submit while a request is running is ignored.
        if (current.isSending) return

        val nameError = NewsletterForm.nameError(current.name)
        val emailError = NewsletterForm.emailError(current.email)
        if (nameError != null || emailError != null) {
            _state.update { it.copy(nameError = nameError, emailError = emailError) }
            return
        }

        _state.update { it.copy(isSending = true, error = null) }
        viewModelScope.launch {
            // Sends the snapshot read before isSending was set, so edits made during the request
            // are not included.
            when (val result = repository.subscribe(current.name, current.email)) {
                is AppResult.Success ->
                    _state.update { it.copy(isSending = false, isDone = true) }
                is AppResult.Failure ->
                    _state.update {
                        // HTTP 400 is shown as an email field error, and any other failure becomes
                        // the general error.
                        if (result.httpStatus == 400) {
                            it.copy(isSending = false, emailError = result.message)
                        } else {
                            it.copy(isSending = false, error = result.message)
                        }
                    }
            }
        }
    }

    /** Cierra el popup; si la persona no se suscribió, lo pospone. */
    fun dismissPopup() {
        _state.update { it.copy(popupVisible = false) }
        if (!_state.value.isDone) {
            viewModelScope.launch { repository.snoozePopup() }
        }
    }
}
