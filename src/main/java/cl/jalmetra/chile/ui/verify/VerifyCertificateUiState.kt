/*
 * Immutable snapshot of the certificate verification screen; the defaults describe an empty form
 * with no result, error, notice or timestamp.
 */
package cl.jalmetra.chile.ui.verify

import cl.jalmetra.chile.domain.model.CertificateCheck

import java.time.Instant

data class VerifyCertificateUiState(
    val input: String = "",
    val inputError: String? = null,
    val isLoading: Boolean = false,
    val check: CertificateCheck? = null,
    val notice: String? = null,
    val checkedAt: Instant? = null,
)
