/*
 * Prepares each test's environment before the activity rule runs and undoes global state
 * afterwards. starting starts a StubServer on the port kept in the companion and points the app's
 * base-URL system property at it. It then optionally signs in over plain HTTP against that server
 * and writes the token into the DataStore after clearing it. finished stops the server and resets
 * static singletons by reflection so the next Robolectric application starts clean. Tests read
 * server afterwards to inspect the mails it recorded.
 */
package cl.jalmetra.chile

import android.Manifest
import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import cl.jalmetra.chile.data.local.dataStore
import cl.jalmetra.stubs.StubServer
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

/**
 * The job tests' setup, outside the activity rule: a fresh replacement server (stubs/) for each test on one
 * port, which the app's base URL setting names; an empty session store (DataStore outlives a Robolectric
 * test), or the session of [signedInAs] (e-mail to password) signed in through the server's own login and
 * device code; notifications allowed. After the test, WorkManager's statics are dropped so that the next test's
 * application can initialise it again, and so are FileProvider's cached roots (each test has its own data folder).
 */
class AppRule(private val signedInAs: Pair<String, String>? = null) : TestWatcher() {
    /**
     * Set in starting, so reading it before the rule has started throws
     * UninitializedPropertyAccessException.
     */
    lateinit var server: StubServer
        private set

    override fun starting(description: Description) {
        // The first test passes 0; every later test reuses the port stored from the first server,
        // so the base URL stays the same for the whole run.
        server = StubServer.start(port)
        port = server.port
        // Set before any app code or activity runs, since this rule is ordered ahead of the
        // compose rule.
        System.setProperty("jalmetra.api.base", server.baseUrl)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Sign-in runs before the store is written, so a failed sign-in aborts the test before any
        // session is saved.
        val token = signedInAs?.let { (email, password) -> signIn(email, password) }
        runBlocking {
            app.dataStore.edit {
                // Clearing first drops anything a previous test left in the store, which outlives
                // each test.
                it.clear()
                if (token != null) it[stringPreferencesKey("student_token")] = token
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    override fun finished(description: Description) {
        server.stop()
        // Both the static default instance and the delegate are nulled; otherwise the next test
        // would find WorkManager already initialised for the old application.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    private fun signIn(email: String, password: String): String {
        // The login answer carries a challenge token, and the server records a mail holding the
        // device code. Sending both to verify-code returns the session token. The !! fails the
        // setup if no mail or token came back.
        val challenge = post("v1/auth/login", """{"username":"$email","password":"$password"}""")["challengeToken"]
        val code = server.lastMailTo(email)!!.code
        return post("v1/auth/verify-code", """{"challengeToken":"$challenge","code":"$code"}""")["token"]!!
    }

    /**
     * Posts a JSON body and returns the top-level fields of the JSON answer as strings. Nested
     * objects and arrays, and JSON null, become null. For an error status, HttpURLConnection
     * throws on reading inputStream, so a failed call fails the test.
     */
    private fun post(path: String, body: String): Map<String, String?> {
        val connection = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        val json = Json.parseToJsonElement(connection.inputStream.bufferedReader().readText()).jsonObject
        return json.mapValues { (it.value as? JsonPrimitive)?.contentOrNull }
    }

    /**
     * Kept in the companion so the port survives from one rule instance, and one test, to the next
     * within the same JVM.
     */
    private companion object {
        var port = 0
    }
}
