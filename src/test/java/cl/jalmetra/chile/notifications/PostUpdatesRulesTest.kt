/*
 * Runs the post-updates worker under Robolectric against an in-memory repository and the real
 * SessionStore, then checks what it asked for, what it notified and what it stored. The test
 * application implements GeneratedComponentManager, so when the worker looks up its dependencies
 * it gets the hand-built component that supplies the fake repository and the store. The worker is
 * run several times in one test, and the fake data changes between runs. Order matters: each run
 * depends on the watermark and the recorded post ids left by the run before it.
 */
package cl.jalmetra.chile.notifications

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.data.local.dataStore
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.domain.model.Receipt
import cl.jalmetra.chile.domain.model.StudentNotifications
import cl.jalmetra.chile.domain.model.StudentReceipts
import cl.jalmetra.chile.domain.repository.StudentRepository
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = PostUpdatesRulesTest.App::class)
class PostUpdatesRulesTest {
    /** Hands the worker its entry point, as the Hilt application would. */
    class App : Application(), GeneratedComponentManager<Any> {
        lateinit var component: Any
        override fun generatedComponent(): Any = component
    }

    /**
     * Delegating to the proxy from unused means any repository method other than the two
     * overridden here throws UnsupportedOperationException with the method's name, so an
     * unexpected call fails the test.
     */
    private class Repo : StudentRepository by unused() {
        var items = listOf<CohortPost>()
        var serverTime: String? = null
        var receipts = listOf<Receipt>()
        /**
         * Records the since argument of every getNotifications call, in order; null means the
         * worker passed no watermark.
         */
        val asked = mutableListOf<String?>()
        override suspend fun getNotifications(since: String?) =
            AppResult.Success(StudentNotifications(serverTime, items)).also { asked += since }
        override suspend fun getReceipts() = AppResult.Success(
            StudentReceipts("Ana", 1, "", "", "", "", "", "", "", emptyList(), "", 0, 0, 0, emptyList(), receipts),
        )
    }

    /**
     * The title is "T" plus the id, so post("3") is expected to surface as "Nuevo anuncio: T3".
     */
    private fun post(id: String) = CohortPost(id, PostKind.ANNOUNCEMENT, "T$id", "", null, null, "")
    private fun receipt(n: String) = Receipt(n, "Cuota", "", "", 20_000, "", "")

    @Test
    fun firstRunRecordsSilentlyThenShowsOnlyNewOnesAtMostFivePerRun() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<App>()
        val store = SessionStore(app)
        val repo = Repo()
        // A single object implements both the worker's Dependencies interface and
        // GeneratedComponent, so it can be handed back through App.component.
        app.component = object : PostUpdatesWorker.Dependencies, GeneratedComponent {
            override fun studentRepository() = repo
            override fun sessionStore() = store
        }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // DataStore outlives a single test within the JVM, so token, watermark and notified ids
        // are wiped before the first run.
        app.dataStore.edit { it.clear() }
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Reads EXTRA_TITLE from every notification posted so far; the list accumulates across
        // runs, so the sizes checked below are running totals.
        fun titles() = shown.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
        // Each call builds a fresh worker and calls doWork directly, with no WorkManager
        // scheduling.
        suspend fun run() = TestListenableWorkerBuilder<PostUpdatesWorker>(app).build().doWork()

        // Without a session there is nothing to ask.
        assertEquals(Result.success(), run())
        assertEquals(emptyList<String?>(), repo.asked)

        store.saveToken("t")
        repo.items = listOf(post("1"), post("2"))
        repo.receipts = listOf(receipt("R1"))
        repo.serverTime = "2026-03-01T10:00:00Z"
        assertEquals(Result.success(), run())
        // First run: no watermark yet, so what exists is recorded without notifying.
        assertEquals(listOf<String?>(null), repo.asked)
        assertEquals(emptyList<String?>(), titles())
        assertEquals(listOf("1", "2"), store.notifiedPostIds())
        // The watermark is the server's time less the 2-minute overlap.
        assertEquals("2026-03-01T09:58:00Z", store.lastNotificationCheck.first())

        // Post 2 is already recorded, so only post 3 is new, and R2 is the only new receipt: two
        // notifications.
        repo.items = listOf(post("2"), post("3"))
        repo.receipts = listOf(receipt("R1"), receipt("R2"))
        repo.serverTime = null
        run()
        assertEquals("2026-03-01T09:58:00Z", repo.asked.last())
        assertEquals(setOf("Nuevo anuncio: T3", "Nuevo comprobante disponible"), titles().toSet())
        assertEquals(listOf("1", "2", "3"), store.notifiedPostIds())
        // No server time: the watermark stays where it was.
        assertEquals("2026-03-01T09:58:00Z", store.lastNotificationCheck.first())

        // Ids 4 to 10 are seven new posts; the five shown bring the running total to 2 + 5 = 7.
        repo.items = (4..10).map { post("$it") }
        run()
        // Seven new posts: five are shown, all seven are recorded, so none comes back later.
        assertEquals(2 + 5, titles().size)
        assertEquals((1..10).map { "$it" }, store.notifiedPostIds())
        // With the same items, every id is already recorded, so the total stays at 7.
        run()
        assertEquals(7, titles().size)

        // Sign-out drops the bookkeeping: the next student's first check records without notifying.
        store.clearToken()
        store.saveToken("t2")
        repo.items = listOf(post("11"))
        repo.receipts = listOf(receipt("R9"))
        run()
        assertEquals(7, titles().size)
        assertEquals(listOf("11"), store.notifiedPostIds())
    }
}

/**
 * Builds a dynamic proxy whose every method throws UnsupportedOperationException carrying the
 * method name.
 */
private fun unused(): StudentRepository =
    Proxy.newProxyInstance(StudentRepository::class.java.classLoader, arrayOf(StudentRepository::class.java)) { _, m, _ ->
        throw UnsupportedOperationException(m.name)
    } as StudentRepository
