/*
 * Checks the non-UI layers directly, without the activity. An AppRule signed in as a student
 * starts a fresh StubServer and session. Each test then calls the repository, session store,
 * mappers and validators the application's Hilt graph supplies, and asserts results and stored
 * side effects. Only the first and last tests use the graph; the others call plain functions.
 */
package cl.jalmetra.chile

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.data.mapper.toCheck
import cl.jalmetra.chile.data.mapper.toDomain
import cl.jalmetra.chile.data.remote.apiCall
import cl.jalmetra.chile.data.remote.dto.CertificateVerifyResponse
import cl.jalmetra.chile.data.remote.dto.OfferingDto
import cl.jalmetra.chile.data.remote.dto.OfferingSessionDto
import cl.jalmetra.chile.domain.model.CertificateCheck
import cl.jalmetra.chile.domain.model.NewsletterState
import cl.jalmetra.chile.domain.validation.PasswordPolicy
import cl.jalmetra.chile.domain.validation.Rut
import cl.jalmetra.chile.notifications.PostUpdatesWorker
import dagger.hilt.android.EntryPointAccessors
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the non-UI layers hold, and the application's Hilt graph serving them against stubs/. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    /**
     * Signs in before each test, so the session store starts with a valid token.
     */
    @get:Rule val app = AppRule("diego.fuentes@alumnos.example" to "Diego12345")

    /**
     * The PostUpdatesWorker.Dependencies entry point is used only as a way to pull sessionStore
     * and studentRepository out of the application's graph.
     */
    private val deps = EntryPointAccessors.fromApplication(
        ApplicationProvider.getApplicationContext<Application>(), PostUpdatesWorker.Dependencies::class.java,
    )

    @Test
    fun hiltGraphReachesTheServerAndA401EndsTheSession() = runBlocking {
        val store = deps.sessionStore()
        assertTrue(deps.studentRepository().getHome() is AppResult.Success)
        store.saveToken("revoked")
        // The interceptor reads a cached copy of the token, which follows the write shortly after.
        withTimeout(5_000) { while (store.currentToken() != "revoked") delay(10) }
        val failure = deps.studentRepository().getHome() as AppResult.Failure
        assertEquals(401, failure.httpStatus)
        assertTrue(failure.message.isNotBlank())
        assertNull(store.readToken())
    }

    @Test
    fun apiCallMapsEachFailure() = runBlocking {
        val json = Json
        assertEquals(AppResult.Success(1), apiCall(json) { 1 })
        assertTrue((apiCall(json) { throw IOException() } as AppResult.Failure).message.startsWith("Sin conexión"))
        assertTrue((apiCall(json) { error("x") } as AppResult.Failure).message.startsWith("Ocurrió un error"))
        assertTrue(runCatching { apiCall(json) { throw CancellationException() } }.exceptionOrNull() is CancellationException)
    }

    @Test
    fun rutAndPasswordRules() {
        assertEquals("12345678-5", Rut.normalize("12.345.678-5"))
        assertNull(Rut.normalize("12.345.678-4"))
        assertEquals("15.234.567-4", Rut.format("152345674"))
        assertEquals("abc", Rut.format("abc"))
        assertFalse(PasswordPolicy.isValid("abcdefgh"))
        assertTrue(PasswordPolicy.isValid("abcdefg1"))
        assertEquals(0, PasswordPolicy.strength(""))
        assertEquals(4, PasswordPolicy.strength("Abcdefgh1234"))
    }

    @Test
    fun mappersKeepTheServersSessionsAndCertificateStates() {
        // An unparseable start date becomes null instead of failing the mapping. A session that
        // can take enrolments makes hasOpenSession true.
        val offering = OfferingDto(
            id = "o", title = "T",
            sessions = listOf(OfferingSessionDto(index = 1, startDate = "no-date", duration = "8 meses", canEnroll = true)),
        ).toDomain()
        val session = offering.sessions.single()
        assertNull(session.startDate)
        assertEquals("8 meses", session.duration)
        assertTrue(offering.hasOpenSession)
        // The certificate number in the result comes from the argument, not from the response, for
        // both the not-found and the found case.
        assertEquals(CertificateCheck.NotFound("ITC-2024-000001"), CertificateVerifyResponse(status = "not_found").toCheck("ITC-2024-000001"))
        val found = CertificateVerifyResponse(status = "revoked", studentFullName = "ana perez").toCheck("ITC-2024-000002") as CertificateCheck.Found
        assertTrue(found.certificate.revoked)
        assertEquals("ITC-2024-000002", found.certificate.number)
        // formatClp groups thousands with a dot.
        assertTrue(formatClp(12_500).contains("12.500"))
    }

    @Test
    fun sessionStoreBookkeeping() = runBlocking {
        val store = deps.sessionStore()
        store.markReceiptsSeen(listOf("b", "a"))
        store.markReceiptsSeen(listOf("a", "c"))
        assertEquals(setOf("a", "b", "c"), store.seenReceipts.first())
        store.addNotifiedPostIds((1..101).map { "$it" })
        store.addNotifiedPostIds(listOf("50"))
        assertEquals(100, store.notifiedPostIds().size)
        assertEquals("50", store.notifiedPostIds().last())
        store.snoozeNewsletter(7)
        assertEquals(NewsletterState.Snoozed(7), store.newsletterState())
        store.setPendingOrder("ENR-1")
        store.setPendingOrder(null)
        assertNull(store.pendingOrder.first())
    }
}
