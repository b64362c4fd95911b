package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/** Student part of a receipt: id, name, rut, phone. */
@Serializable
data class ReceiptStudentDto(
    val id: Long = 0L,
    val name: String = "",
    val rut: String = "",
    val phone: String = "",
)
