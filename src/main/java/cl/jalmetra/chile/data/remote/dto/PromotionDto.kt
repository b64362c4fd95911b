package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/** Promociones. */
@Serializable
data class PromotionDto(
    val id: Long,
    val name: String = "",
    val startDate: String = "",
)
