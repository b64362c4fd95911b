package cl.jalmetra.chile.ui.components

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.core.SchoolContact
import cl.jalmetra.chile.domain.model.Catalogue
import cl.jalmetra.chile.domain.repository.CatalogueRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel que entrega el número de WhatsApp de atención tomado del catálogo
 * y abre la conversación con ese número.
 */
@HiltViewModel
class ContactViewModel @Inject constructor(
    private val catalogueRepository: CatalogueRepository,
) : ViewModel() {

    /**
     * Starts empty so collectors get a value before the catalogue answers; openWhatsapp called
     * before then passes the empty string.
     */
    private val _whatsapp = MutableStateFlow("")
    /** Número de atención cargado desde el catálogo. Mientras llega, queda vacío. */
    val whatsapp: StateFlow<String> = _whatsapp.asStateFlow()

    init {
        // The catalogue is read once per instance; viewModelScope cancels the load if the
        // ViewModel is cleared first.
        viewModelScope.launch {
            // Solo si el catálogo carga se guarda el número; ante fallo queda vacío.
            (catalogueRepository.getCatalogue() as? AppResult.Success<Catalogue>)?.let {
                _whatsapp.value = it.data.rules.contactWhatsapp
            }
        }
    }

    /** Abre WhatsApp con el número cargado y el mensaje dado. */
    fun openWhatsapp(context: Context, message: String) =
        SchoolContact.openWhatsapp(context, _whatsapp.value, message)
}
