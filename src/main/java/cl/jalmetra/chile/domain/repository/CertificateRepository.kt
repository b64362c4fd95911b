/*
 * Declares checking a certificate by its number, returning a CertificateCheck in AppResult.
 */
package cl.jalmetra.chile.domain.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.CertificateCheck

interface CertificateRepository {
    suspend fun verify(number: String): AppResult<CertificateCheck>
}
