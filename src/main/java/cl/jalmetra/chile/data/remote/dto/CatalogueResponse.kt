package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Catalogue payload bundling the app settings with the list of offerings.
 *
 * `settings` is required; `offerings` defaults to an empty list when absent.
 */
@Serializable
data class CatalogueResponse(
    val settings: AppSettingsDto,
    val offerings: List<OfferingDto> = emptyList(),
)
