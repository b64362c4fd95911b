package cl.jalmetra.chile.ui.student

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.data.media.ReceiptFiles
import cl.jalmetra.chile.domain.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ReceiptsViewModel @Inject constructor(
    private val repository: StudentRepository,
    private val sessionStore: SessionStore,
    private val files: ReceiptFiles
) : ViewModel() {

    private val _state = MutableStateFlow(ReceiptsUiState())
    val state: StateFlow<ReceiptsUiState> = _state.asStateFlow()

    init {
        // Escucha qué comprobantes se vieron mientras viva el ViewModel.
        viewModelScope.launch {
            sessionStore.seenReceipts.collect { seen ->
                _state.update { it.copy(seen = seen) }
            }
        }
        load()
    }

    fun load() {
        // Previous data stays visible while reloading. Only the old error is cleared.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.getReceipts()) {
                is AppResult.Success -> {
                    _state.update { it.copy(isLoading = false, data = result.data) }
                    // This runs after data is set, so a selection missing from the fresh list gets
                    // closed.
                    checkSelection()
                }
                is AppResult.Failure -> _state.update {
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    /** Abre el detalle del comprobante y lo marca como visto. */
    fun open(number: String) {
        _state.update { it.copy(selected = number) }
        viewModelScope.launch { sessionStore.markReceiptsSeen(listOf(number)) }
        // If the list is already loaded, an unknown number is deselected at once, though it was
        // still marked seen. While a load runs, load() checks it against the fresh list.
        if (!_state.value.isLoading) checkSelection()
    }

    fun close() {
        _state.update { it.copy(selected = null) }
    }

    fun messageShown() {
        _state.update { it.copy(message = null) }
    }

    /** Guarda el PDF en Descargas › INFO-TEC y lo abre en el lector. */
    fun download(number: String) = runAction(ReceiptAction.DOWNLOAD, number) { pdf ->
        val saved = files.saveToDownloads(pdf)
        // If saving to Downloads returns null, the cached copy is opened instead.
        val opened = if (saved != null) files.open(saved) else files.open(pdf)
        when {
            saved != null && opened -> "Comprobante guardado en Descargas › INFO-TEC."
            saved != null -> "Comprobante guardado en Descargas › INFO-TEC. " +
                "Instala un lector de PDF para abrirlo."
            opened -> null
            else -> "Instala un lector de PDF para ver el comprobante."
        }
    }

    /** Comparte el PDF del comprobante. */
    fun share(number: String) = runAction(ReceiptAction.SHARE, number) { pdf ->
        if (files.share(pdf, number)) null else "No hay aplicaciones para compartir el comprobante."
    }

    private fun runAction(action: ReceiptAction, number: String, onReady: suspend (File) -> String?) {
        // Only one download or share runs at a time. A call made while another is in progress is
        // dropped, not queued.
        if (_state.value.busy != null) return
        _state.update { it.copy(busy = action) }
        viewModelScope.launch {
            val message = when (val result = repository.downloadReceiptPdf(number, files.cacheFile(number))) {
                is AppResult.Success -> onReady(result.data)
                is AppResult.Failure -> result.message
            }
            // Busy is cleared on success and failure alike. A null message means there is nothing
            // to show.
            _state.update { it.copy(busy = null, message = message) }
        }
    }

    /** Si tras recargar el seleccionado ya no existe, cierra su detalle y avisa. */
    private fun checkSelection() {
        val current = _state.value
        // Until a list has loaded, a missing receipt proves nothing, so the selection is kept.
        if (current.selected != null && current.data != null &&
            current.selectedReceipt == null
        ) {
            _state.update {
                it.copy(selected = null, message = "Ese comprobante ya no está disponible.")
            }
        }
    }
}
