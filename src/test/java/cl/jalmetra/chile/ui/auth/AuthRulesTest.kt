/*
 * Covers LoginViewModel's two-step sign-in and ForgotPasswordViewModel's send-and-countdown
 * against a recording fake repository. It also checks the role gate in AuthRepositoryImpl through
 * a minimal API, and how PasswordReset picks its messages. The view-model tests set Main to a
 * StandardTestDispatcher on runTest's scheduler, so launched work runs only on advanceUntilIdle,
 * runCurrent or advanceTimeBy. That lets each test check state both before and after the
 * repository answers. JUnit builds a new instance per test method, so repo and its call log start
 * empty in every test.
 */
package cl.jalmetra.chile.ui.auth

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.data.remote.JalmeTraApi
import cl.jalmetra.chile.data.remote.dto.LoginRequest
import cl.jalmetra.chile.data.remote.dto.LoginResponse
import cl.jalmetra.chile.data.repository.AuthRepositoryImpl
import cl.jalmetra.chile.domain.model.LoginOutcome
import cl.jalmetra.chile.domain.model.PasswordReset
import cl.jalmetra.chile.domain.model.PasswordResetOutcome
import cl.jalmetra.chile.domain.repository.AuthRepository
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Robolectric: SavedStateHandle reads android.os.Build, SessionStore needs a Context.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalCoroutinesApi::class)
class AuthRulesTest {
    /**
     * Logs each call with its key arguments in calls, in order; login and verify return whatever
     * result is currently assigned. resets is a queue that requestPasswordReset consumes one item
     * at a time, and removeFirst throws on an empty queue, so every expected reset must be queued
     * first.
     */
    private class FakeAuth : AuthRepository {
        val calls = mutableListOf<String>()
        var login: AppResult<LoginOutcome> = AppResult.Success(LoginOutcome.CodeRequired("ch-1", "a***@correo.cl"))
        var verify: AppResult<Unit> = AppResult.Success(Unit)
        val resets = ArrayDeque<AppResult<PasswordResetOutcome>>()
        override val isLoggedIn = MutableStateFlow(false)
        override suspend fun login(username: String, password: String) = login.also { calls += "login $username" }
        override suspend fun verifyCode(challengeToken: String, code: String) = verify.also { calls += "verify $challengeToken $code" }
        override suspend fun logout() = Unit
        override suspend fun requestPasswordReset(email: String) = resets.removeFirst().also { calls += "reset $email" }
    }

    private val repo = FakeAuth()

    /**
     * Sharing testScheduler makes the virtual time moved by advanceTimeBy drive view-model
     * coroutines too; tearDown restores Main.
     */
    private fun test(body: suspend TestScope.() -> Unit) = runTest {
        Dispatchers.setMain(StandardTestDispatcher(testScheduler))
        body()
    }

    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun credentialsThenFourDigitCode() = test {
        val model = LoginViewModel(SavedStateHandle(mapOf("email" to "ana@correo.cl")), repo)
        assertEquals("ana@correo.cl", model.state.value.username)

        // With an empty password the check fails synchronously, before any coroutine runs, and no
        // login call is logged.
        model.login()
        assertEquals("Ingresa tu correo o ID y tu contraseña.", model.state.value.error)
        // Editing a field clears the previous error.
        model.onPasswordChange("secreto12")
        assertNull(model.state.value.error)
        model.login()
        advanceUntilIdle()
        assertEquals("ch-1", model.state.value.challengeToken)
        assertEquals("a***@correo.cl", model.state.value.maskedEmail)

        // "12 3" holds only three digits, so verifyCode refuses it without calling the repository.
        model.onCodeChange("12 3")
        model.verifyCode()
        assertEquals("Ingresa el código de 4 dígitos.", model.state.value.error)
        // Non-digits are dropped and the rest is cut to four digits: "12-345" keeps 1, 2, 3, 4 and
        // becomes "1234".
        model.onCodeChange("12-345")
        assertEquals("1234", model.state.value.code)
        repo.verify = AppResult.Failure("Código incorrecto.", "INVALID_CODE", 400)
        model.verifyCode()
        advanceUntilIdle()
        assertEquals("Código incorrecto.", model.state.value.error)
        repo.verify = AppResult.Success(Unit)
        model.verifyCode()
        advanceUntilIdle()
        assertNull(model.state.value.error)
        // Both verify attempts reached the repository, including the failed one; the refused
        // three-digit code did not.
        assertEquals(listOf("login ana@correo.cl", "verify ch-1 1234", "verify ch-1 1234"), repo.calls)

        // Going back drops the challenge and the code but keeps the password typed earlier.
        model.backToCredentials()
        assertNull(model.state.value.challengeToken)
        assertEquals("", model.state.value.code)
        assertEquals("secreto12", model.state.value.password)
    }

    /**
     * Only login is implemented, returning token "tok" with the mutable role; any other API call
     * throws IllegalStateException via error.
     */
    private class RoleApi(var role: String?) : JalmeTraApi by (Proxy.newProxyInstance(
        JalmeTraApi::class.java.classLoader, arrayOf(JalmeTraApi::class.java),
    ) { _, m, _ -> error("unused ${m.name}") } as JalmeTraApi) {
        override suspend fun login(body: LoginRequest) = LoginResponse(token = "tok", role = role)
    }

    @Test
    fun onlyStudentsGetASession() = test {
        val api = RoleApi("teacher")
        val store = SessionStore(ApplicationProvider.getApplicationContext())
        store.clearToken() // DataStore outlives a Robolectric test within the JVM
        val auth = AuthRepositoryImpl(api, Json, store)
        // A teacher role yields a Failure, and isLoggedIn stays false, so no session is stored.
        val refused = auth.login("profe@correo.cl", "x")
        assertEquals(AppResult.Failure("Esta aplicación es solo para estudiantes."), refused)
        assertEquals(false, auth.isLoggedIn.first())

        // The view model shows the refusal and stays on the credentials step.
        repo.login = refused
        val model = LoginViewModel(SavedStateHandle(mapOf("email" to "profe@correo.cl")), repo)
        model.onPasswordChange("x")
        model.login()
        advanceUntilIdle()
        assertEquals("Esta aplicación es solo para estudiantes.", model.state.value.error)
        assertNull(model.state.value.challengeToken)

        // The same repository with a student role logs in directly, with no code step, and
        // isLoggedIn turns true.
        api.role = "student"
        assertEquals(AppResult.Success(LoginOutcome.LoggedIn), auth.login("ana@correo.cl", "x"))
        assertEquals(true, auth.isLoggedIn.first())
    }

    @Test
    fun passwordResetMessages() {
        // A 429 with code TOO_MANY_REQUESTS keeps the server's message, a 429 without a code gets
        // TOO_MANY_ATTEMPTS, and a 400 INVALID_EMAIL gets INVALID_EMAIL whatever the message. A
        // null status passes the given message through, and a blank not-sent message falls back to
        // NOT_SENT.
        assertEquals("Espera.", PasswordReset.failureMessage(429, "TOO_MANY_REQUESTS", "Espera."))
        assertEquals(PasswordReset.TOO_MANY_ATTEMPTS, PasswordReset.failureMessage(429, null, "x"))
        assertEquals(PasswordReset.INVALID_EMAIL, PasswordReset.failureMessage(400, "INVALID_EMAIL", "x"))
        assertEquals("Sin conexión", PasswordReset.failureMessage(null, null, "Sin conexión"))
        assertEquals(PasswordReset.NOT_SENT, PasswordReset.notSentMessage(" "))
    }

    @Test
    fun forgotPasswordCheckSendAndCountdown() = test {
        // "ana@correo" has no dot after the @, so send refuses it locally and the call log stays
        // empty.
        val model = ForgotPasswordViewModel(SavedStateHandle(mapOf("email" to "ana@correo")), repo)
        model.send()
        assertEquals(PasswordReset.INVALID_EMAIL, model.state.value.error)
        assertEquals(emptyList<String>(), repo.calls)

        model.onEmailChange(" nadie@correo.cl ")
        // A Success whose outcome flag is false shows the outcome's message as an error, and
        // sentTo stays null.
        repo.resets += AppResult.Success(PasswordResetOutcome(false, "No encontramos una cuenta con ese correo."))
        model.send()
        advanceUntilIdle()
        assertEquals("No encontramos una cuenta con ese correo.", model.state.value.error)
        assertNull(model.state.value.sentTo)

        repo.resets += AppResult.Success(PasswordResetOutcome(true, "ok"))
        model.send()
        // runCurrent runs the send without moving the clock, so the countdown starts at a full 60.
        runCurrent()
        assertEquals("nadie@correo.cl", model.state.value.sentTo)
        assertEquals(60, model.state.value.secondsLeft)
        // At 30.5 s thirty whole seconds have passed: 60 - 30 = 30.
        advanceTimeBy(30_500)
        assertEquals(30, model.state.value.secondsLeft)
        model.resend() // still counting down: no request
        // Two reset calls so far, both from send; resend while counting down made none.
        assertEquals(2, repo.calls.size)
        // At 60.5 s in total the countdown has reached 0, so resend is allowed again.
        advanceTimeBy(30_000)
        assertEquals(0, model.state.value.secondsLeft)

        repo.resets += AppResult.Success(PasswordResetOutcome(true, "ok"))
        // The resend after the countdown sends a new request, shows the info text and restarts at
        // 60.
        model.resend()
        runCurrent()
        assertEquals("Te enviamos un nuevo enlace.", model.state.value.info)
        assertEquals(60, model.state.value.secondsLeft)
    }
}
