/*
 * Loads the catalogue through the repository, once at construction without refresh and again on
 * each load call, and publishes it as screen state. A failure keeps any earlier catalogue and
 * stores the message, and the view model also mirrors the enrollment pending order.
 */
package cl.jalmetra.chile.ui.catalogue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.repository.CatalogueRepository
import cl.jalmetra.chile.domain.repository.EnrollmentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CatalogueViewModel @Inject constructor(
    private val repository: CatalogueRepository,
    enrollmentRepository: EnrollmentRepository
) : ViewModel() {

    private val _state = MutableStateFlow(CatalogueUiState())
    val state: StateFlow<CatalogueUiState> = _state.asStateFlow()

    /**
     * Shared while collected and kept for 5 seconds after the last collector leaves, starting from
     * null.
     */
    val pendingOrder: StateFlow<String?> = enrollmentRepository.pendingOrder
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    init {
        load(refresh = false)
    }

    fun load(refresh: Boolean = true) {
        // Clearing the error before launching means a retry hides the previous failure while
        // loading.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.getCatalogue(refresh)) {
                is AppResult.Success ->
                    _state.update { CatalogueUiState(isLoading = false, catalogue = result.data) }
                is AppResult.Failure ->
                    _state.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }
}
