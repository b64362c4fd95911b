package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/** Program part of a receipt: course, promotion, modality, enrollment date, offer badge. */
@Serializable
data class ReceiptProgramDto(
    val course: String = "",
    val promotion: String = "",
    val modality: String = "",
    val enrolledOn: String = "",
    val offerBadge: String = "",
)
