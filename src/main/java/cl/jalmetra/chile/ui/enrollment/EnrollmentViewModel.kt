/*
 * Runs a sign-up-and-pay flow for one offering session, whose ids come from the saved navigation
 * arguments. Init loads the catalogue to resolve the offering, session and rules into a single UI
 * state flow. The normal path is submitForm, which validates and requests an email code, then
 * verifyCode, which stores a token, then startCheckout, which emits a one-shot effect to open
 * payment. The token and the verified email live in memory, so resubmitting with the same email
 * goes straight to checkout.
 */
package cl.jalmetra.chile.ui.enrollment

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.CheckoutRequest
import cl.jalmetra.chile.domain.model.EnrollmentForm
import cl.jalmetra.chile.domain.repository.CatalogueRepository
import cl.jalmetra.chile.domain.repository.EnrollmentRepository
import cl.jalmetra.chile.domain.validation.EnrollmentFormValidator
import cl.jalmetra.chile.domain.validation.FormField
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class EnrollmentViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val catalogueRepository: CatalogueRepository,
    private val enrollmentRepository: EnrollmentRepository,
) : ViewModel() {
    /**
     * checkNotNull throws IllegalStateException when either argument is absent, so the view model
     * cannot be built without both.
     */
    private val offeringId: String = checkNotNull(savedStateHandle["offeringId"])
    private val sessionIndex: Int = checkNotNull(savedStateHandle["sessionIndex"])
    /**
     * Set together on successful verification and cleared together on EMAIL_NOT_VERIFIED. They are
     * held only in fields, not in savedStateHandle.
     */
    private var verificationToken: String? = null
    private var verifiedEmail: String? = null

    private val _state = MutableStateFlow(EnrollmentUiState())
    val state: StateFlow<EnrollmentUiState> = _state.asStateFlow()

    /**
     * The buffered channel lets send return while no collector is active, and receiveAsFlow hands
     * each effect to one collector once.
     */
    private val _effects = Channel<EnrollmentEffect>(Channel.BUFFERED)
    val effects: Flow<EnrollmentEffect> = _effects.receiveAsFlow()

    init {
        viewModelScope.launch {
            when (val result = catalogueRepository.getCatalogue()) {
                is AppResult.Success -> {
                    // A missing offering sets an error message, but a missing session index only
                    // leaves session null without an error.
                    val offering = result.data.offerings.firstOrNull { it.id == offeringId }
                    _state.update {
                        it.copy(
                            isLoading = false,
                            offering = offering,
                            session = offering?.sessions?.firstOrNull { session -> session.index == sessionIndex },
                            rules = result.data.rules,
                            error = if (offering == null) "Esta formación ya no está disponible." else null,
                        )
                    }
                }
                is AppResult.Failure -> _state.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    fun onFormChange(form: EnrollmentForm) {
        _state.update {
            it.copy(
                form = form,
                fieldErrors = it.fieldErrors - changedFields(it.form, form),
                error = null,
            )
        }
    }

    fun onCodeChange(code: String) {
        // Non-digits are dropped and the result is capped at six, so "12a3456789" becomes
        // "123456".
        _state.update { it.copy(code = code.filter(Char::isDigit).take(6), error = null) }
    }

    fun submitForm() {
        val current = _state.value
        // While rules are still null, before the catalogue loads or after it fails, RUT is treated
        // as required.
        val errors = EnrollmentFormValidator.validate(current.form, current.rules?.requireRut ?: true)
        if (errors.isNotEmpty()) {
            _state.update { it.copy(fieldErrors = errors) }
            return
        }

        val email = current.form.email.trim()
        if (verificationToken != null && verifiedEmail.equals(email, ignoreCase = true)) {
            startCheckout()
            return
        }

        _state.update { it.copy(isBusy = true, error = null) }
        viewModelScope.launch {
            when (val result = enrollmentRepository.requestEmailCode(email)) {
                is AppResult.Success -> _state.update { it.copy(isBusy = false, step = EnrollmentStep.EMAIL_CODE, code = "") }
                is AppResult.Failure -> _state.update { it.copy(isBusy = false, error = result.message) }
            }
        }
    }

    fun resendCode() {
        val email = _state.value.form.email.trim()
        _state.update { it.copy(isBusy = true, error = null) }
        viewModelScope.launch {
            // Both outcomes are written into the error field, so a success still shows a
            // confirmation text there.
            val result = enrollmentRepository.requestEmailCode(email)
            _state.update {
                it.copy(
                    isBusy = false,
                    // A failure without a message is shown like a successful resend.
                    error = (result as? AppResult.Failure)?.message ?: "Te enviamos un nuevo código.",
                )
            }
        }
    }

    fun verifyCode() {
        val current = _state.value
        // Checking length alone is enough because onCodeChange already keeps only digits.
        if (current.code.length != 6) {
            _state.update { it.copy(error = "Ingresa el código de 6 dígitos.") }
            return
        }

        _state.update { it.copy(isBusy = true, error = null) }
        viewModelScope.launch {
            when (val result = enrollmentRepository.verifyEmailCode(current.form.email, current.code)) {
                is AppResult.Success -> {
                    verificationToken = result.data
                    verifiedEmail = current.form.email.trim()
                    startCheckout()
                }
                is AppResult.Failure -> _state.update { it.copy(isBusy = false, error = result.message) }
            }
        }
    }

    fun backToForm() {
        _state.update { it.copy(step = EnrollmentStep.FORM, error = null) }
    }

    private fun startCheckout() {
        // Without a token it returns before touching isBusy, so nothing changes.
        val token = verificationToken ?: return
        _state.update { it.copy(isBusy = true, error = null) }
        viewModelScope.launch {
            // The form is read when the coroutine runs, not when startCheckout was called.
            val request = CheckoutRequest(token, offeringId, sessionIndex, _state.value.form)
            when (val result = enrollmentRepository.startCheckout(request)) {
                is AppResult.Success -> {
                    // The step goes back to FORM before the payment effect is sent, so the form is
                    // showing if the user returns.
                    _state.update { it.copy(isBusy = false, step = EnrollmentStep.FORM) }
                    _effects.send(EnrollmentEffect.OpenPayment(result.data.paymentUrl, result.data.commerceOrder))
                }
                is AppResult.Failure -> {
                    // Only this failure code drops the verification. Any other failure keeps the
                    // token, and the next submitForm retries checkout without a new code.
                    if (result.code == "EMAIL_NOT_VERIFIED") {
                        verificationToken = null
                        verifiedEmail = null
                    }
                    _state.update { it.copy(isBusy = false, step = EnrollmentStep.FORM, error = result.message) }
                }
            }
        }
    }

    /**
     * Compares each form property in turn. The resulting set is subtracted from fieldErrors in
     * onFormChange.
     */
    private fun changedFields(old: EnrollmentForm, new: EnrollmentForm): Set<FormField> = buildSet {
        if (old.name != new.name) add(FormField.NAME)
        if (old.email != new.email) add(FormField.EMAIL)
        if (old.rut != new.rut) add(FormField.RUT)
        if (old.phone != new.phone) add(FormField.PHONE)
        if (old.address != new.address) add(FormField.ADDRESS)
        if (old.password != new.password) add(FormField.PASSWORD)
        if (old.passwordConfirmation != new.passwordConfirmation) add(FormField.PASSWORD_CONFIRMATION)
        if (old.acceptRules != new.acceptRules) add(FormField.RULES)
    }
}
