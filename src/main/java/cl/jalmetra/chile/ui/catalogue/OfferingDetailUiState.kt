/*
 * Immutable screen state for one offering; the defaults describe a load in progress with no
 * offering and no error.
 */
package cl.jalmetra.chile.ui.catalogue

import cl.jalmetra.chile.domain.model.Offering

data class OfferingDetailUiState(
    val isLoading: Boolean = true,
    val offering: Offering? = null,
    val enrollmentOpen: Boolean = true,
    val contactWhatsapp: String = "",
    val error: String? = null
)
