package cl.jalmetra.chile.ui.verify

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.CertificateCheck
import cl.jalmetra.chile.domain.model.CertificateNumber
import cl.jalmetra.chile.domain.repository.CertificateRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Verifies a certificate number typed by hand or read from its QR code. */
@HiltViewModel
class VerifyCertificateViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: CertificateRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(VerifyCertificateUiState())
    val state: StateFlow<VerifyCertificateUiState> = _state.asStateFlow()

    init {
        // A number passed as a navigation argument pre-fills the input and is verified at once.
        savedStateHandle.get<String>("number")?.let { supplied ->
            CertificateNumber.extract(supplied)?.let { number ->
                _state.update { it.copy(input = number) }
                verify(number)
            }
        }
    }

    // Keeps only upper-cased letters, digits and dashes, at most 15 characters.
    fun onInputChange(value: String) = _state.update {
        it.copy(
            input = value.uppercase(Locale.ROOT).filter { c -> c.isLetterOrDigit() || c == '-' }.take(15),
            inputError = null,
        )
    }

    /** Verifies the number typed by hand. */
    fun submit() {
        val number = CertificateNumber.extract(_state.value.input)
        if (number == null) {
            _state.update { it.copy(inputError = "Escriba el número completo, por ejemplo ITC-2026-000123.") }
            return
        }
        verify(number)
    }

    /**
     * The camera read a QR code: verify it when a certificate number can be extracted from it,
     * otherwise report that it is not a certificate.
     */
    fun onScanned(raw: String) {
        val number = CertificateNumber.extract(raw)
        if (number == null) {
            _state.update {
                // Drops any earlier result so the error is not shown beside an unrelated
                // certificate.
                it.copy(notice = "Este código QR no es un certificado de EJEMPLO CERTIFICA.", check = null)
            }
            return
        }
        // The input shows the extracted number rather than the raw QR text.
        _state.update { it.copy(input = number) }
        verify(number)
    }

    /**
     * Unlike a bad QR code, a camera error leaves the current result in place.
     */
    fun onScanError(message: String) = _state.update { it.copy(notice = message) }

    /** Clear and scan or type another certificate. */
    fun verifyAnother() = _state.update { VerifyCertificateUiState() }

    private fun verify(number: String) {
        // While a request runs, a further submit or scan is ignored, so only one verification is
        // ever in flight and results cannot arrive out of order.
        if (_state.value.isLoading) return
        // Clears the previous result and errors first, so an older outcome is never shown next to
        // the new loading state.
        _state.update { it.copy(inputError = null, isLoading = true, check = null, notice = null) }
        viewModelScope.launch {
            when (val result = repository.verify(number)) {
                is AppResult.Success -> _state.update {
                    // InvalidNumber is shown as an input error instead of a result; check stays
                    // null and checkedAt is left unchanged.
                    when (val check = result.data) {
                        is CertificateCheck.InvalidNumber -> it.copy(
                            isLoading = false,
                            inputError = "El número tiene la forma ITC-AAAA-NNNNNN.",
                        )
                        else -> it.copy(isLoading = false, check = check, checkedAt = Instant.now())
                    }
                }
                is AppResult.Failure -> _state.update {
                    it.copy(isLoading = false, notice = result.message)
                }
            }
        }
    }
}
