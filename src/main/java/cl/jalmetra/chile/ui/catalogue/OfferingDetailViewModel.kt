/*
 * Loads the catalogue, finds the offering whose id came in through saved state, and publishes the
 * result as OfferingDetailUiState through a read-only StateFlow. Construction starts the first
 * load, and load can be called again to retry. Each call first sets the loading flag and clears
 * the error, then fills in the outcome from a coroutine in viewModelScope.
 */
package cl.jalmetra.chile.ui.catalogue

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.repository.CatalogueRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OfferingDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: CatalogueRepository
) : ViewModel() {

    /**
     * Construction throws if the offeringId navigation argument is absent.
     */
    private val offeringId: String = checkNotNull(savedStateHandle.get<String>("offeringId"))

    private val _state = MutableStateFlow(OfferingDetailUiState())
    val state: StateFlow<OfferingDetailUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Keeps any previously loaded offering while reloading; only the loading flag and error
        // change here.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.getCatalogue()) {
                is AppResult.Success -> {
                    val offering = result.data.offerings.find { it.id == offeringId }
                    // Success replaces the whole state, so a missing offering leaves
                    // enrollmentOpen and contactWhatsapp at their defaults.
                    _state.value = if (offering == null) {
                        OfferingDetailUiState(
                            isLoading = false,
                            error = "Esta formación ya no está disponible."
                        )
                    } else {
                        OfferingDetailUiState(
                            isLoading = false,
                            offering = offering,
                            enrollmentOpen = result.data.rules.enrollmentOpen,
                            contactWhatsapp = result.data.rules.contactWhatsapp
                        )
                    }
                }
                is AppResult.Failure ->
                    _state.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }
}
