/*
 * Connects enrollment to the remote API and the local session store: requesting and verifying an
 * email code, checkout, order lookup and the pending order id. Each network call runs through
 * apiCall with the shared Json and yields an AppResult. Only checkout writes state. On success it
 * saves the returned commerce order as pending, which pendingOrder then emits, and it remembers
 * the email.
 */
package cl.jalmetra.chile.data.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.data.mapper.toDomain
import cl.jalmetra.chile.data.remote.apiCall
import cl.jalmetra.chile.data.remote.JalmeTraApi
import cl.jalmetra.chile.data.remote.dto.CheckoutRequestDto
import cl.jalmetra.chile.data.remote.dto.EmailCodeRequest
import cl.jalmetra.chile.data.remote.dto.EmailVerifyRequest
import cl.jalmetra.chile.domain.model.CheckoutRequest
import cl.jalmetra.chile.domain.model.CheckoutResult
import cl.jalmetra.chile.domain.model.EnrollmentOrder
import cl.jalmetra.chile.domain.repository.EnrollmentRepository
import cl.jalmetra.chile.domain.validation.Rut

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json

@Singleton
class EnrollmentRepositoryImpl @Inject constructor(
    private val api: JalmeTraApi,
    private val json: Json,
    private val sessionStore: SessionStore
) : EnrollmentRepository {

    override val pendingOrder: Flow<String?> = sessionStore.pendingOrder

    override suspend fun requestEmailCode(email: String): AppResult<Unit> =
        apiCall(json) { api.requestEmailCode(EmailCodeRequest(email.trim())) }

    override suspend fun verifyEmailCode(email: String, code: String): AppResult<String> =
        apiCall(json) {
            // Only the verification token is returned, and startCheckout later sends it as
            // verificationToken.
            api.verifyEmailCode(EmailVerifyRequest(email.trim(), code.trim())).verificationToken
        }

    override suspend fun startCheckout(request: CheckoutRequest): AppResult<CheckoutResult> {
        val form = request.form
        // Text fields are trimmed but the password is sent unchanged. The RUT is sent in
        // normalized form when Rut.normalize returns a value, otherwise as the trimmed raw input.
        val response = apiCall(json) {
            api.checkout(
                CheckoutRequestDto(
                    verificationToken = request.verificationToken,
                    offeringId = request.offeringId,
                    sessionIndex = request.sessionIndex,
                    name = form.name.trim(),
                    rut = Rut.normalize(form.rut) ?: form.rut.trim(),
                    phone = form.phone.trim(),
                    address = form.address.trim(),
                    birthDate = form.birthDate.trim(),
                    password = form.password,
                    acceptRules = form.acceptRules,
                    saveCard = form.saveCard,
                )
            )
        }
        // Copies the DTO fields into the domain CheckoutResult, and passes a Failure through as it
        // is.
        val result: AppResult<CheckoutResult> = when (response) {
            is AppResult.Success -> AppResult.Success(
                response.data.let { CheckoutResult(it.commerceOrder, it.amount, it.currency, it.paymentUrl) }
            )
            is AppResult.Failure -> response
        }

        // Nothing is stored after a failed checkout, so an earlier pending order and last email
        // stay in place.
        if (result is AppResult.Success) {
            sessionStore.setPendingOrder(result.data.commerceOrder)
            sessionStore.saveLastEmail(form.email.trim())
        }
        return result
    }

    override suspend fun getOrder(commerceOrder: String): AppResult<EnrollmentOrder> =
        apiCall(json) { api.getOrder(commerceOrder).order.toDomain() }

    override suspend fun setPendingOrder(commerceOrder: String?) {
        sessionStore.setPendingOrder(commerceOrder)
    }
}
