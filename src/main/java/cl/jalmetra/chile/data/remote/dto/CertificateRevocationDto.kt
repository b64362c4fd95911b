package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Revocation record for a certificate. All fields are optional.
 */
@Serializable
data class CertificateRevocationDto(
    val reason: String? = null,
    val revokedAt: String? = null,
)
