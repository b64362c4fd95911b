package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoded with kotlinx.serialization, where a missing id or title fails decoding, while any other
 * absent key falls back to its declared default.
 */
@Serializable
data class OfferingDto(
    val id: String,
    val slug: String = "",
    val title: String,
    val category: String = "",
    val shortDescription: String = "",
    val description: String = "",
    val coverImageUrl: String = "",
    val location: LocationDto = LocationDto(),
    val pricing: PricingDto = PricingDto(),
    val sessions: List<OfferingSessionDto> = emptyList(),
)
