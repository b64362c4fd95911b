/*
 * Signs a student in against the remote API and keeps the session in SessionStore. login sends the
 * trimmed username, the password and the stored device token, then rejects any non-student role,
 * returns a challenge when the server asks for a code, or saves the session token. verifyCode
 * takes the challengeToken from a CodeRequired result and saves the token that completes the
 * sign-in. isLoggedIn follows whatever token the store holds, so saving or clearing it is what
 * flips the state.
 */
package cl.jalmetra.chile.data.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.data.remote.JalmeTraApi
import cl.jalmetra.chile.data.remote.apiCall
import cl.jalmetra.chile.data.remote.dto.ForgotPasswordRequest
import cl.jalmetra.chile.data.remote.dto.LoginRequest
import cl.jalmetra.chile.data.remote.dto.VerifyCodeRequest
import cl.jalmetra.chile.domain.model.LoginOutcome
import cl.jalmetra.chile.domain.model.PasswordResetOutcome
import cl.jalmetra.chile.domain.repository.AuthRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val api: JalmeTraApi,
    private val json: Json,
    private val sessionStore: SessionStore,
) : AuthRepository {

    /**
     * True only for a non-null, non-blank token, so an empty saved token counts as logged out.
     */
    override val isLoggedIn: Flow<Boolean> =
        sessionStore.token.map { it.isNullOrBlank().not() }

    override suspend fun login(username: String, password: String): AppResult<LoginOutcome> {
        // Reads the device token once; first() waits until the store emits a value.
        val deviceToken = sessionStore.deviceToken.first()
        val result = apiCall(json) {
            api.login(
                LoginRequest(
                    username = username.trim(),
                    password = password,
                    deviceToken = deviceToken,
                ),
            )
        }
        return when (result) {
            is AppResult.Success -> {
                val envelope = result.data
                // A null role is allowed through, but any other role fails here even if the server
                // sent a token, so that token is never saved.
                if (envelope.role != null && envelope.role != "student") {
                    AppResult.Failure("Esta aplicación es solo para estudiantes.")
                } else if (envelope.requiresVerification && !envelope.challengeToken.isNullOrBlank()) {
                    // Only the email is kept at this step; no session token exists until
                    // verifyCode succeeds.
                    sessionStore.saveLastEmail(username.trim())
                    AppResult.Success(
                        LoginOutcome.CodeRequired(
                            challengeToken = envelope.challengeToken,
                            maskedEmail = envelope.email.orEmpty(),
                        ),
                    )
                } else if (!envelope.token.isNullOrBlank()) {
                    sessionStore.saveToken(envelope.token)
                    sessionStore.saveLastEmail(username.trim())
                    AppResult.Success(LoginOutcome.LoggedIn)
                } else {
                    AppResult.Failure("No se pudo iniciar sesión.")
                }
            }
            is AppResult.Failure -> result
        }
    }

    override suspend fun verifyCode(challengeToken: String, code: String): AppResult<Unit> {
        val result = apiCall(json) {
            api.verifyLoginCode(
                VerifyCodeRequest(
                    challengeToken = challengeToken,
                    code = code.trim(),
                ),
            )
        }
        return when (result) {
            is AppResult.Success -> {
                val envelope = result.data
                if (!envelope.token.isNullOrBlank()) {
                    sessionStore.saveToken(envelope.token)
                    // The device token is replaced only when the server returns a non-blank one;
                    // otherwise the stored one stays.
                    envelope.deviceToken?.takeIf { it.isNotBlank() }?.let {
                        sessionStore.saveDeviceToken(it)
                    }
                    AppResult.Success(Unit)
                } else {
                    AppResult.Failure("Código inválido.")
                }
            }
            is AppResult.Failure -> result
        }
    }

    override suspend fun requestPasswordReset(email: String): AppResult<PasswordResetOutcome> =
        apiCall(json) {
            val envelope = api.forgotPassword(
                ForgotPasswordRequest(email = email.trim(), language = "es"),
            )
            PasswordResetOutcome(
                emailSent = envelope.emailSent,
                message = envelope.message,
            )
        }

    override suspend fun logout() {
        // Only the session token is cleared; the last email and device token stay, so the next
        // login still sends the device token.
        sessionStore.clearToken()
    }
}
