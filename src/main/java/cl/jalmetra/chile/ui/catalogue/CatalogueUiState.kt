/*
 * Catalogue screen state, starting as loading with no catalogue and no error.
 */
package cl.jalmetra.chile.ui.catalogue

import cl.jalmetra.chile.domain.model.Catalogue

data class CatalogueUiState(
    val isLoading: Boolean = true,
    val catalogue: Catalogue? = null,
    val error: String? = null
)
