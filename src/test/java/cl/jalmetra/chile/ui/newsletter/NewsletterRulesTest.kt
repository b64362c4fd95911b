/*
 * Tests the newsletter popup rule, how SessionStore stores the newsletter state, and
 * NewsletterViewModel's popup and subscribe handling against a fake repository that counts
 * subscribe and snooze calls. Main is an UnconfinedTestDispatcher, so view-model work runs as soon
 * as it is launched.
 */
package cl.jalmetra.chile.ui.newsletter

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.data.local.dataStore
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.NewsletterPopupRule.SNOOZE_MILLIS
import cl.jalmetra.chile.domain.model.NewsletterPopupRule.shouldShow
import cl.jalmetra.chile.domain.model.NewsletterState
import cl.jalmetra.chile.domain.repository.NewsletterRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
// Under Robolectric: Dispatchers.setMain outside it would load android.os.Build for the whole test JVM.
@RunWith(RobolectricTestRunner::class)
class NewsletterRulesTest {
    /**
     * show can change between calls, so the same view model can be asked twice with different
     * answers; every subscribe returns answer and bumps sent.
     */
    private class FakeRepo(var show: Boolean, val answer: AppResult<Unit> = AppResult.Success(Unit)) : NewsletterRepository {
        var sent = 0
        var snoozes = 0
        override val subscribed = MutableStateFlow(false)
        override suspend fun shouldShowPopup() = show
        override suspend fun snoozePopup() { snoozes++ }
        override suspend fun subscribe(name: String, email: String) = answer.also { sent++ }
    }

    @Before fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun popupRuleHonoursSubscribedAndSnooze() {
        // Never shows at any time and Subscribed never shows. Snoozed(t) stays hidden until the
        // clock reaches t + SNOOZE_MILLIS: at 1000 + SNOOZE_MILLIS - 1 it is hidden, and at
        // exactly 1000 + SNOOZE_MILLIS it shows.
        assertTrue(shouldShow(NewsletterState.Never, 0))
        assertFalse(shouldShow(NewsletterState.Subscribed, SNOOZE_MILLIS * 10))
        assertFalse(shouldShow(NewsletterState.Snoozed(1_000), SNOOZE_MILLIS + 999))
        assertTrue(shouldShow(NewsletterState.Snoozed(1_000), SNOOZE_MILLIS + 1_000))
    }

    @Test
    fun snoozeAfterSubscribingKeepsTheSubscription() = runTest {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Clears the DataStore shared by the test JVM so earlier newsletter state cannot leak in.
        app.dataStore.edit { it.clear() }
        val store = SessionStore(app)
        store.snoozeNewsletter(1_000)
        assertEquals(NewsletterState.Snoozed(1_000), store.newsletterState())
        store.markNewsletterSubscribed()
        // Snoozing after subscribing leaves the state at Subscribed instead of overwriting it.
        store.snoozeNewsletter(2_000)
        assertEquals(NewsletterState.Subscribed, store.newsletterState())
    }

    @Test
    fun popupShowsOnlyWhenAllowedAndClosingSnoozes() = runTest {
        val repo = FakeRepo(show = false)
        val model = NewsletterViewModel(repo)
        // advanceUntilIdle lets any scheduled work finish before visibility is checked.
        model.schedulePopup(); advanceUntilIdle()
        assertFalse(model.state.value.popupVisible)
        repo.show = true
        model.schedulePopup(); advanceUntilIdle()
        assertTrue(model.state.value.popupVisible)
        // Closing the popup while not subscribed hides it and snoozes exactly once.
        model.dismissPopup()
        assertFalse(model.state.value.popupVisible)
        assertEquals(1, repo.snoozes)
    }

    @Test
    fun fieldChecksThenSubscribe() = runTest {
        val repo = FakeRepo(show = false)
        val model = NewsletterViewModel(repo)
        // A blank name and an email with no dot after the @ each get a field error, and no
        // subscribe call is made.
        model.onNameChange(" "); model.onEmailChange("ana@correo")
        model.submit()
        assertNotNull(model.state.value.nameError)
        assertNotNull(model.state.value.emailError)
        assertEquals(0, repo.sent)
        model.onNameChange("Ana"); model.onEmailChange("ana@correo.cl")
        model.submit()
        assertTrue(model.state.value.isDone)
        // Once subscribed, closing the popup no longer snoozes it.
        model.dismissPopup()
        assertEquals(0, repo.snoozes)
    }

    @Test
    fun badRequestShowsUnderTheEmailField() = runTest {
        // A failure with HTTP status 400 is shown as the email field's error and leaves the
        // general error null.
        val model = NewsletterViewModel(FakeRepo(false, AppResult.Failure("Correo rechazado", httpStatus = 400)))
        model.onNameChange("Ana"); model.onEmailChange("ana@correo.cl")
        model.submit()
        assertEquals("Correo rechazado", model.state.value.emailError)
        assertNull(model.state.value.error)
    }
}
