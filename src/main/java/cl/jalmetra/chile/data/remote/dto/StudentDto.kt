/*
 * Holds one student record decoded with kotlinx.serialization: contact details, a course name and
 * three Long amounts.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only id lacks a default, so input missing any other key still decodes, while a missing id fails.
 */
@Serializable
data class StudentDto(
    val id: Long,
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val rut: String = "",
    val courseName: String = "",
    val total: Long = 0,
    val paid: Long = 0,
    val balance: Long = 0,
    val photoUrl: String = "",
)
