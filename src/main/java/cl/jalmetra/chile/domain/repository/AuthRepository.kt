/*
 * Declares the sign-in contract: an observable logged-in flag, login producing a LoginOutcome,
 * code verification against a challenge token, logout, and password-reset requests by email.
 */
package cl.jalmetra.chile.domain.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.LoginOutcome
import cl.jalmetra.chile.domain.model.PasswordResetOutcome
import kotlinx.coroutines.flow.Flow

interface AuthRepository {
    val isLoggedIn: Flow<Boolean>
    suspend fun login(username: String, password: String): AppResult<LoginOutcome>
    suspend fun verifyCode(challengeToken: String, code: String): AppResult<Unit>
    suspend fun logout()
    suspend fun requestPasswordReset(email: String): AppResult<PasswordResetOutcome>
}
