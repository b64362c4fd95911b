/*
 * Holds the decoded reply of a certificate verification request, including the holder, the course
 * details and an optional revocation.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON body that omits any key still decodes, with success then
 * reading false.
 */
@Serializable
data class CertificateVerifyResponse(
    val success: Boolean = false,
    val status: String = "",
    val certificateNumber: String = "",
    val studentFullName: String = "",
    val courseName: String = "",
    val competencies: List<String> = emptyList(),
    val durationHours: Int? = null,
    val modality: String = "",
    val city: String = "",
    val periodLabel: String = "",
    val issueDate: String? = null,
    val institutionName: String = "",
    val revocation: CertificateRevocationDto? = null,
)
