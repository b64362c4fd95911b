/*
 * Checks the student shell: the home homework list and loading errors, the change-password rules
 * and server errors, what logout clears, and how course posts and announcements merge into one
 * inbox. Main is an unconfined test dispatcher and the fakes answer without suspending. Most tests
 * therefore read state.value right after constructing or calling a model, with no runTest and no
 * advancing. Repo and Auth answer only the calls these tests make, and any other call throws
 * through unused.
 */
package cl.jalmetra.chile.ui.student

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.core.app.NotificationManagerCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.media.ImageCompressor
import cl.jalmetra.chile.domain.model.AttendanceSummary
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.NoticeInbox
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.domain.model.StudentHome
import cl.jalmetra.chile.domain.model.StudentProfile
import cl.jalmetra.chile.domain.repository.AuthRepository
import cl.jalmetra.chile.domain.repository.StudentRepository
import cl.jalmetra.chile.domain.validation.ChangePasswordErrors
import cl.jalmetra.chile.domain.validation.ChangePasswordValidator
import cl.jalmetra.chile.notifications.PostUpdatesWorker
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShellRulesTest {
    /**
     * Runs each launched coroutine eagerly, so a view model's work is done by the time its
     * constructor or method returns.
     */
    private val dispatcher = UnconfinedTestDispatcher()
    /**
     * A getter, so each use asks ApplicationProvider for the current application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    @Before fun setUp() = Dispatchers.setMain(dispatcher)
    @After fun tearDown() = Dispatchers.resetMain()

    /**
     * Title is "T" plus the id; due and at are optional, so a post can lack a due date or a
     * creation time.
     */
    private fun post(id: String, kind: PostKind = PostKind.HOMEWORK, due: Instant? = null, at: Instant? = null) =
        CohortPost(id, kind, "T$id", "", null, due, "", createdAt = at)

    /**
     * The name has three words, and the test expects "AM" as its initials.
     */
    private val home = StudentHome(
        StudentProfile(1, "Ana María Soto", "ana@x.cl", "", "1-9", "Curso", 100, 40, 60, ""),
        "P1", null, AttendanceSummary(10, 5, 4, 0, 1, 80.0, 75.0, 2, 1, true), emptyList(),
    )

    /** Answers getHome, getPosts and changePassword; anything else is never called. */
    private class Repo(
        var home: AppResult<StudentHome>,
        var posts: AppResult<List<CohortPost>> = AppResult.Success(emptyList()),
        var change: AppResult<String> = AppResult.Success("ok"),
    ) : StudentRepository by unused() {
        override suspend fun getHome() = home
        override suspend fun getPosts(kind: PostKind?) = posts
        override suspend fun changePassword(currentPassword: String, newPassword: String) = change
    }

    /**
     * Records logout; every other AuthRepository call throws.
     */
    private class Auth : AuthRepository by unused() {
        var loggedOut = false
        override suspend fun logout() { loggedOut = true }
    }

    /**
     * Uses a real ImageCompressor on the Robolectric application.
     */
    private fun homeModel(repo: StudentRepository, auth: AuthRepository = Auth()) =
        HomeViewModel(app, repo, auth, ImageCompressor(app))

    @Test
    fun homeKeepsTheThreeMostUrgentHomeworkWithAnHourOfGrace() {
        // Read once, so the due times below and pendingHomeworkCount use the same instant.
        val now = Instant.now()
        val posts = listOf(
            post("late", due = now - Duration.ofHours(2)),
            post("none"),
            post("later", due = now + Duration.ofDays(2)),
            post("grace", due = now - Duration.ofMinutes(30)),
            post("soon", due = now + Duration.ofDays(1)),
        )
        val state = homeModel(Repo(AppResult.Success(home), AppResult.Success(posts))).state.value
        assertFalse(state.isLoading)
        assertEquals("Ana María Soto", state.data?.student?.name)
        // Overdue by more than an hour is dropped; undated goes last, so the cut leaves it out.
        assertEquals(listOf("grace", "soon", "later"), state.homework.map { it.id })
        // Dated posts come soonest first; of grace, soon and later only grace is past due, so 2
        // are pending.
        assertEquals(2, pendingHomeworkCount(state.homework, now))
        assertEquals("AM", state.data?.student?.initials)
    }

    @Test
    fun homeFailureShowsTheErrorAndKeepsNoData() {
        // Both home and posts fail, and the error shown is the home request's message.
        val state = homeModel(Repo(AppResult.Failure("Sin conexión"), AppResult.Failure("x"))).state.value
        assertFalse(state.isLoading)
        assertNull(state.data)
        assertEquals("Sin conexión", state.error)
        assertTrue(state.homework.isEmpty())
    }

    @Test
    fun passwordRulesAndServerErrorsPerField() {
        val weak = ChangePasswordValidator.validate("Vieja123", "corta", "otra")
        // "corta" is too short and "otra" does not match it, so both fields get an error at once.
        assertEquals("Usa 8 caracteres o más, con letras y números.", weak.new)
        assertEquals("Las contraseñas no coinciden.", weak.confirm)
        assertEquals("La nueva contraseña debe ser distinta de la actual.", ChangePasswordValidator.validate("Vieja123", "Vieja123", "Vieja123").new)
        assertTrue(ChangePasswordValidator.canSubmit("Vieja123", "Nueva1234", "Nueva1234"))
        // An empty current password blocks submitting even when the new ones are valid.
        assertFalse(ChangePasswordValidator.canSubmit("", "Nueva1234", "Nueva1234"))

        assertEquals(ChangePasswordErrors(current = "m") to null, changePasswordServerErrors("WRONG_CURRENT_PASSWORD", "m"))
        assertEquals(ChangePasswordErrors(new = "m") to null, changePasswordServerErrors("SAME_PASSWORD", "m"))
        // Only the two known codes go to a field; any other code, here null, returns the message
        // as a general error in the second place of the pair.
        assertEquals(ChangePasswordErrors() to "m", changePasswordServerErrors(null, "m"))

        val repo = Repo(AppResult.Success(home), change = AppResult.Failure("La contraseña actual no es correcta.", "WRONG_CURRENT_PASSWORD", 400))
        val model = ChangePasswordViewModel(repo)
        model.onCurrentChange("Vieja123"); model.onNewChange("Nueva1234"); model.onConfirmChange("Nueva1234")
        model.submit()
        // The server error on the current field blocks submitting until that field is edited.
        with(model.state.value) {
            assertEquals("La contraseña actual no es correcta.", currentError)
            assertFalse(canSubmit)
            assertFalse(done)
        }
        // Editing the flagged field hands control back to the local rules.
        model.onCurrentChange("Vieja1234")
        assertNull(model.state.value.currentError)
        repo.change = AppResult.Success("ok")
        model.submit()
        // The successful retry ends the flow with done.
        assertTrue(model.state.value.done)
    }

    @Test
    fun logoutEndsTheSessionThenWipesFilesNotificationsAndPolling() = runTest(dispatcher) {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        PostUpdatesWorker.schedule(app)
        // One file in each cache directory that logout is expected to remove.
        val dirs = listOf("attachments", "receipts", "camera").map { File(app.cacheDir, it).apply { mkdirs(); resolve("f").writeText("x") } }
        // An active notification that logout must cancel.
        app.getSystemService(NotificationManager::class.java)!!.notify(7, Notification.Builder(app, "c").build())
        val auth = Auth()

        homeModel(Repo(AppResult.Success(home)), auth).logout()
        // The cleanup runs on real threads, so the wait runs on Dispatchers.Default, where delay
        // is real time, checking every 20 ms for up to 5 seconds. The checks below assume the rest
        // of logout has finished once the directories are gone.
        withContext(Dispatchers.Default) { withTimeout(5_000) { while (dirs.any { it.exists() }) delay(20) } }

        assertTrue(auth.loggedOut)
        assertEquals(0, NotificationManagerCompat.from(app).activeNotifications.size)
        // Looked up by the unique name the test expects PostUpdatesWorker.schedule to use.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("jalmetra-post-updates").get()
        assertTrue(work.all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun inboxMergesWithoutRepeatsNewestFirstAndCountsUnseen() {
        val t = Instant.parse("2026-03-01T10:00:00Z")
        val course = listOf(post("a", PostKind.EVENT, at = t), post("b", at = t + Duration.ofHours(1)))
        val legacy = listOf(post("a", PostKind.ANNOUNCEMENT), post("c", PostKind.ANNOUNCEMENT), post("d", at = t - Duration.ofDays(1)))
        val merged = NoticeInbox.merge(course, legacy)
        // Newest creation time comes first and the undated c comes last; a appears once although
        // both lists contain it.
        assertEquals(listOf("b", "a", "d", "c"), merged.map { it.id })
        // The course copy wins over the announcement with the same id.
        assertEquals(PostKind.EVENT, merged[1].kind)
        // Of b, a, d and c, the seen set covers a and b, leaving d and c unread.
        assertEquals(2, NoticeInbox.unreadCount(merged, setOf("a", "b")))
        assertFalse(NoticeInbox.isUnread(merged[0], setOf("b")))
        // With no items loaded, the unread count is 0.
        assertEquals(0, AvisosUiState(items = null).unreadCount)
    }
}

/**
 * Generic form of the throwing proxy, used here for both StudentRepository and AuthRepository;
 * being a private top-level function, it does not clash with the one in FakeStudentRepository.kt
 * in the same package.
 */
private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
        throw UnsupportedOperationException(m.name)
    } as T
