package cl.jalmetra.chile

import android.Manifest
import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import cl.jalmetra.chile.data.local.dataStore
import cl.jalmetra.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

/**
 * The job tests' setup, outside the activity rule: a fresh replacement server (stubs/) for each test on one
 * port, which the app's base URL setting names; an empty session store (DataStore outlives a Robolectric
 * test); notifications allowed. After the test, WorkManager's statics are dropped so that the next test's
 * application can initialise it again.
 */
class AppRule : TestWatcher() {
    lateinit var server: StubServer
        private set

    override fun starting(description: Description) {
        server = StubServer.start(port)
        port = server.port
        System.setProperty("jalmetra.api.base", server.baseUrl)
        val app = ApplicationProvider.getApplicationContext<Application>()
        runBlocking { app.dataStore.edit { it.clear() } }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    override fun finished(description: Description) {
        server.stop()
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
    }

    private companion object {
        var port = 0
    }
}
