/*
 * Drives the signed-in student's shell end to end under Robolectric from MainActivity: home,
 * notices, agenda, profile and background notifications. AppRule is given the student's sign-in
 * pair and wraps the compose rule, so the activity starts signed in. Short helpers wait on text
 * (see, gone), click the first clickable match (tap), pick bottom-bar items (tab, openMenu) and
 * read the app's DataStore (seen, token) to check state the screen does not show. call() talks
 * plain HTTP to the server for checks that bypass the app and returns both status and body, even
 * for errors.
 */
package cl.jalmetra.chile.jobs

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import cl.jalmetra.chile.AppRule
import cl.jalmetra.chile.MainActivity
import cl.jalmetra.chile.data.local.dataStore
import cl.jalmetra.chile.notifications.PostUpdatesWorker
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Jobs 10, 11, 12, 16 and 17: the signed-in student's shell, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class StudentJobsTest {
    /**
     * The student's sign-in pair, so MainActivity opens on the signed-in home.
     */
    @get:Rule(order = 0) val app = AppRule("camila.rojas@alumnos.example" to "Camila2025")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Returns once at least one node shows the text, failing after 15 s.
     */
    private fun see(text: String) = compose.waitUntilAtLeastOneExists(hasText(text), 15_000)
    private fun gone(text: String) = compose.waitUntilDoesNotExist(hasText(text), 15_000)
    /**
     * Waits for the text, then clicks the first node that carries both the text and a click
     * action.
     */
    private fun tap(text: String) = see(text).also {
        val node = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst()
        // Wrapped in runCatching because scrolling fails for a node outside any scrollable
        // container, and such a node needs no scrolling.
        runCatching { node.performScrollTo() }
        node.performClick()
    }
    /**
     * Bottom-bar items are selectable, which keeps the same label elsewhere on screen from
     * matching.
     */
    private fun tab(label: String) = compose.onNode(isSelectable() and hasText(label)).performClick()
    // The bar's last item (Pagar and Menú carry no text: the bar clears their icons' semantics).
    private fun openMenu() = compose.onAllNodes(isSelectable() and SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config })
        .onLast().performClick()
    /** Scrolls the screen's lazy list (vertical) to [text]. */
    private fun scrollTo(text: String) = compose.onAllNodes(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        .onFirst().performScrollToNode(hasText(text))
    /**
     * The seen notice ids, stored comma-joined under "seen_notices"; a missing key reads as "".
     */
    private fun seen() = runBlocking { context.dataStore.data.first()[stringPreferencesKey("seen_notices")] }.orEmpty()
    // Idles the main looper between checks, so that work posted back from IO threads runs.
    private fun waitFor(what: () -> Boolean) = compose.waitUntil(15_000) { compose.waitForIdle(); what() }
    /**
     * The stored session token, which is null once the student signs out.
     */
    private fun token() = runBlocking { context.dataStore.data.first()[stringPreferencesKey("student_token")] }

    /** (status, body) of a call to the replacement server. */
    private fun call(path: String, body: String? = null, token: String? = null): Pair<Int, String> {
        // Absolute URLs pass through as given, so the results of photoUrl() can be fetched.
        val c = URL(if (path.startsWith("http")) path else app.server.baseUrl + path).openConnection() as HttpURLConnection
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        // A body makes this a JSON POST; without one the call is a GET.
        if (body != null) {
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // Error statuses are read from errorStream, so they come back as values instead of
        // throwing; a missing stream gives "".
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return c.responseCode to stream?.bufferedReader()?.readText().orEmpty()
    }

    /**
     * Pulls photoUrl out of the profile JSON with a regex; !! fails when the field is absent.
     */
    private fun photoUrl() = Regex("\"photoUrl\":\"([^\"]+)\"").find(call("v1/mobile/me", token = token()).second)!!.groupValues[1]
    /**
     * listFiles returns null when the directory is missing, so a missing and an empty directory
     * both give an empty array.
     */
    private fun cameraFiles() = File(context.cacheDir, "camera").listFiles().orEmpty()

    /**
     * Only the status is kept: 200 for a password that works.
     */
    private fun login(password: String) =
        call("v1/auth/login", """{"username":"camila.rojas@alumnos.example","password":"$password"}""").first

    @Test
    fun job10_homeSummaryQuickActionsHomeworkSheetsAndMenu() {
        see("Hola, CAMILA")
        see("Guía de signos vitales") // homework card (the top-3 rule is in ShellRulesTest)
        see("Tareas asignadas")
        // Quick actions: the course sheet.
        compose.onAllNodes(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
            .onFirst().performScrollToNode(hasText("Mi curso"))
        tap("Mi curso")
        see("Próximas clases")
        see("Clase 5: Farmacología")
        // Back closes the course sheet.
        Espresso.pressBack()
        gone("Próximas clases")
        // The menu, and the payments sheet from it.
        openMenu()
        see("CAMILA ANDREA ROJAS SOTO")
        see("Cerrar sesión")
        // The menu label breaks over two lines, so the exact text holds the newline.
        tap("Mis\npagos")
        see("Saldo pendiente")
        see("Pagar una cuota")
    }

    @Test
    fun job11_noticesMergedBadgeMarkSeenAndRefresh() {
        see("Hola, CAMILA")
        // The tab's badge counts the notices not in the seen set (the bar clears the badge's own semantics).
        assertEquals("", seen())
        tab("Avisos")
        see("Novedades de tu curso y de INFO-TEC")
        // Scrolling to both shows that the course inbox's events and the announcements share one
        // list.
        scrollTo("Ceremonia de bienvenida") // an event, from the course inbox
        scrollTo("Vacaciones de invierno") // an announcement
        // Opening marks all six seen, so the badge drops to nothing.
        waitFor { seen().split(",").toSet() == setOf("p-ev-1", "p-ev-2", "p-hw-1", "p-an-1", "p-an-2", "p-an-3") }
        // Pull to refresh brings a new notice (seen at once while the screen shows).
        app.server.publishPost("announcement", "Simulacro de evacuación", "El jueves a las 11:00.", 12)
        // Pull to refresh starts from the top, so the list is scrolled to its first item before
        // the swipe.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToIndex(0).performTouchInput { swipeDown() }
        see("Simulacro de evacuación")
        // Seven ids: the six above plus the new post.
        waitFor { seen().split(",").size == 7 }
    }

    @Test
    fun job12_agendaEventsHomeworkGalleryAndAttachments() {
        see("Hola, CAMILA")
        tab("Agenda")
        see("Taller práctico de RCP")
        scrollTo("Ceremonia de bienvenida")
        // This filter chip narrows the agenda to homework.
        tap("Tareas")
        see("Guía de signos vitales")
        // Back to events, where the ceremony has to be found again.
        tap("Eventos")
        see("Taller práctico de RCP")
        scrollTo("Ceremonia de bienvenida")
        tap("Ceremonia de bienvenida")
        see("programa-ceremonia.pdf")
        // The photo gallery opens full screen from the pager and closes.
        val inPager = hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        compose.onAllNodes(hasClickAction() and inPager).onFirst().performClick()
        compose.waitUntilAtLeastOneExists(hasContentDescription("Cerrar"), 15_000)
        compose.onNode(hasContentDescription("Cerrar")).performClick()
        // The close button is gone once the gallery has closed.
        compose.waitUntilDoesNotExist(hasContentDescription("Cerrar"), 15_000)
        // Open: fetched into the cache and handed to a viewer through the FileProvider.
        tap("Abrir")
        // The application's shadow records the activities started from it.
        val started = shadowOf(context)
        var view: Intent? = null
        // Opening fetches the file first, so the test waits until a viewer is started; each call
        // removes the intent it returns.
        waitFor { view = started.nextStartedActivity; view != null }
        assertEquals(Intent.ACTION_VIEW, view!!.action)
        assertEquals("content", view!!.data!!.scheme)
        assertEquals("cl.jalmetra.chile.files", view!!.data!!.authority)
        assertEquals("application/pdf", view!!.type)
        // The cached copy's name ends with the attachment's name.
        assertTrue(File(context.cacheDir, "attachments").listFiles()!!.any { it.name.endsWith("programa-ceremonia.pdf") })
        // Download: queued with the DownloadManager.
        tap("Descargar")
        see("Descargando «programa-ceremonia.pdf» en Descargas.")
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        // Exactly one request was queued with the DownloadManager.
        assertEquals(1, downloads.requestCount)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, for the rows' wrapping
    fun job16_profileChangePasswordPhotoAndLogout() {
        // Tapping the greeting opens the profile.
        tap("Hola, CAMILA")
        see("Mi perfil")
        see("camila.rojas@alumnos.example")
        // The long course name wraps beside its label, which stays on one line, as "Correo" does.
        fun height(label: String) = compose.onNodeWithText(label).fetchSemanticsNode().size.height
        // Equal heights mean that "Curso" stayed on one line, as "Correo" does.
        assertEquals(height("Correo"), height("Curso"))
        // Change password: a wrong current password gets the server's error on that field.
        tap("Cambiar contraseña")
        see("Por tu seguridad, escribe primero tu contraseña actual.")
        fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
        field("Contraseña actual").performTextInput("Equivocada1")
        field("Nueva contraseña").performTextInput("NuevaClave2026")
        field("Repetir nueva contraseña").performTextInput("NuevaClave2026")
        tap("Guardar nueva contraseña")
        // The server's refusal is shown on the current-password field.
        see("La contraseña actual no es correcta.")
        field("Contraseña actual").performTextReplacement("Camila2025")
        // Editing the field clears its error before the retry.
        gone("La contraseña actual no es correcta.")
        tap("Guardar nueva contraseña")
        see("Contraseña actualizada")
        see("Mi perfil")
        // Checked over HTTP: the new password signs in with status 200.
        assertEquals(200, login("NuevaClave2026"))
        // The old password is now refused.
        assertTrue(login("Camila2025") >= 400)
        // Photo: the picker hands back an image; it is compressed and uploaded.
        val picked = File(context.filesDir, "picked.png").apply {
            // A 64×48 PNG written where the picker's result can point.
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        tap("Cambiar foto")
        val activity = shadowOf(compose.activity)
        // The picker was started for a result, and the test answers it as the picker would.
        val request = activity.nextStartedActivityForResult
        // receiveResult runs on the UI thread and hands the file URI back as the picked image.
        compose.runOnUiThread { activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked))) }
        see("¡Foto de perfil actualizada!")
        val photoUrl = photoUrl()
        // A PNG was picked but a .jpg is stored, so what was uploaded is the compressed image.
        assertTrue(photoUrl.endsWith(".jpg"))
        // The stored photo can be fetched at its URL.
        assertEquals(200, call(photoUrl).first)
        // The remove option appears once a photo is set.
        see("Quitar foto")
        gone("¡Foto de perfil actualizada!") // the snackbar lies over the last rows
        // The camera writes into a file under cacheDir/camera: a cancelled capture leaves none behind...
        tap("Tomar foto")
        val cancelled = activity.nextStartedActivityForResult
        compose.runOnUiThread { activity.receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null) }
        // The file made for the cancelled capture is deleted.
        waitFor { cameraFiles().isEmpty() }
        // ...and a photo taken is compressed, uploaded, then its file deleted.
        tap("Tomar foto")
        val capture = activity.nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The app names the output URI in the capture intent, and the test writes a JPEG there in
        // the camera's place.
        val output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        context.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        compose.runOnUiThread { activity.receiveResult(capture.intent, Activity.RESULT_OK, null) }
        see("¡Foto de perfil actualizada!")
        // A second upload gives a different URL.
        assertTrue(photoUrl() != photoUrl)
        // The capture file is deleted after the upload.
        waitFor { cameraFiles().isEmpty() }
        gone("¡Foto de perfil actualizada!")
        // Logout: confirmed, the session is gone and the catalogue shows.
        tap("Cerrar sesión")
        // Confirms the sign-out dialog.
        tap("Salir")
        see("Formaciones presenciales")
        // The stored token is removed.
        assertNull(token())
    }

    @Test
    fun job17_backgroundUpdatesNotifyAndTapOpensThePost() {
        // On a device androidx.startup's provider initialises WorkManager; Robolectric doesn't create it.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        see("Hola, CAMILA")
        val work = WorkManager.getInstance(context)
        // The app enqueues this unique work once the home shows, and the test waits until it is
        // scheduled.
        waitFor { work.getWorkInfosForUniqueWork("jalmetra-post-updates").get().any { it.state == WorkInfo.State.ENQUEUED } }
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Runs the worker directly instead of through WorkManager's schedule; doWork is a
        // suspending call, hence runBlocking.
        fun runWorker() = runBlocking { TestListenableWorkerBuilder<PostUpdatesWorker>(context).build().doWork() }
        runWorker() // first run: what is there is recorded, nothing shown
        assertTrue(notifications.allNotifications.isEmpty())
        app.server.publishPost("announcement", "Simulacro de evacuación", "El jueves a las 11:00.", 12)
        runWorker()
        // single() fails unless exactly one notification was posted.
        val shown = notifications.allNotifications.single()
        assertEquals("Nuevo anuncio: Simulacro de evacuación", shown.extras.getString(Notification.EXTRA_TITLE))
        // Tapping it delivers its intent to MainActivity, which opens that post.
        fun tapNotification(tapped: Notification) = compose.runOnUiThread {
            val launch = compose.activity.intent
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, shadowOf(tapped.contentIntent).savedIntent)
            compose.activity.intent = launch // ActivityScenario knows its activity by the launch intent (close() waits on it)
        }
        tapNotification(shown)
        see("Simulacro de evacuación")
        see("El jueves a las 11:00.")
        // A back arrow shows that the post opened as its own screen.
        compose.waitUntilAtLeastOneExists(hasContentDescription("Volver"), 15_000)
        // A new receipt's notification, tapped while the app runs, opens that receipt, which the list
        // loaded at start lacks.
        val order = Regex("\"commerceOrder\":\"([^\"]+)\"")
            .find(call("v1/mobile/me/payments", """{"amount":20000,"mode":"once"}""", token()).second)!!.groupValues[1]
        // Settling the order, made over HTTP with the app's own token, gives the worker's next run
        // a new receipt to find.
        app.server.settleOrder(order, paid = true)
        runWorker()
        // The announcement's notification is still posted, so the single receipt notification is
        // picked by its title.
        val receipt = notifications.allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "Nuevo comprobante disponible" }
        // The receipt number is taken from the notification text, in the R-dddd-digits form.
        val number = Regex("R-\\d{4}-\\d+").find(receipt.extras.getCharSequence(Notification.EXTRA_TEXT)!!)!!.value
        tapNotification(receipt)
        // The receipt opens even though the list loaded at start lacks it.
        see("Comprobante N° $number")
    }
}
