/*
 * Checks a certificate number and reports number-format rejections and not-found answers as
 * successful CertificateCheck values, so callers get a Failure only for other errors such as
 * network faults or other HTTP statuses.
 */
package cl.jalmetra.chile.data.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.mapper.toCheck
import cl.jalmetra.chile.data.remote.JalmeTraApi
import cl.jalmetra.chile.data.remote.apiCall
import cl.jalmetra.chile.domain.model.CertificateCheck
import cl.jalmetra.chile.domain.model.CertificateNumber
import cl.jalmetra.chile.domain.repository.CertificateRepository
import java.net.HttpURLConnection
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/**
 * Implements [CertificateRepository].
 *
 * The number is normalised and validated locally before the API is asked.
 */
@Singleton
class CertificateRepositoryImpl @Inject constructor(
    private val api: JalmeTraApi,
    private val json: Json,
) : CertificateRepository {

    override suspend fun verify(number: String): AppResult<CertificateCheck> {
        // Input with surrounding spaces or lower-case letters is validated, sent to the API and
        // passed to toCheck in its trimmed upper-case form.
        val normalised = number.trim().uppercase()
        if (!CertificateNumber.isValid(normalised)) {
            return AppResult.Success(CertificateCheck.InvalidNumber)
        }

        return when (val result = apiCall(json) { api.verifyCertificate(normalised) }) {
            is AppResult.Success -> AppResult.Success(result.data.toCheck(normalised))

            // A 404 or 400 is turned into a result; any other failure is passed on.
            is AppResult.Failure -> when (result.httpStatus) {
                // NotFound keeps the normalised number, while a 400 yields the same InvalidNumber
                // that local rejection returns.
                HttpURLConnection.HTTP_NOT_FOUND -> AppResult.Success(CertificateCheck.NotFound(normalised))
                HttpURLConnection.HTTP_BAD_REQUEST -> AppResult.Success(CertificateCheck.InvalidNumber)
                else -> result
            }
        }
    }
}
