/*
 * Drives MainActivity end to end under Robolectric through attendance marking, receipts,
 * instalment payment and the teacher's beacon screen, checking the screen, the Android services
 * the app calls and the server's state. The rule chain builds an AppRule first and the compose
 * rule inside it, so the server and any session exist before the activity launches. Tests wait on
 * text with helpers that poll the semantics tree for up to 15 s, some of them also moving the
 * paused main looper's clock so timed polls fire. post() reads and changes server state over plain
 * HTTP, and beacon requests are signed with BeaconCodec from KEY and BEACON.
 */
package cl.jalmetra.chile.jobs

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import cl.jalmetra.chile.AppRule
import cl.jalmetra.chile.MainActivity
import cl.jalmetra.chile.bluetooth.BeaconCodec
import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.ui.student.QrCameraStandIn
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.shadows.ShadowToast

/** Jobs 13, 14, 15 as Camila (signed in) and 18 as a guest opening the teacher screen, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AttendanceAndPaymentJobsTest {
    /**
     * Set by the order-0 rule for each test, so helpers may read app.server only once the rules
     * have run.
     */
    private lateinit var app: AppRule
    /**
     * Picks the session from the test's method name: a method starting with "job18" gets null
     * credentials, and every other one gets the student's pair. Because this rule has order 0 it
     * wraps the compose rule, so the server is ready before MainActivity starts and is torn down
     * after it.
     */
    @get:Rule(order = 0) val setup = TestRule { base, d ->
        AppRule(if (d.methodName.startsWith("job18")) null else CAMILA to "Camila2025").also { app = it }.apply(base, d)
    }
    /**
     * Launches MainActivity inside AppRule for each test.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Drops any code still queued in QrCameraStandIn, so a code one test left unused cannot answer
     * the next test's scan.
     */
    @After fun tearDown() = QrCameraStandIn.clear()

    @Test
    fun job13_attendanceHistoryQrAndBluetooth() {
        // Called before the app reaches the attendance screen, so LE scanning is reported as
        // available and the scan permissions are already granted when the app asks.
        val adapter = bluetoothOn()
        // The class beacon, heard by Robolectric's LE scanner when the app starts its scan.
        val slot = BeaconCodec.currentSlot(app.server.clock.millis(), 30)
        // The slot comes from the server's clock rather than the device's, so the payload carries
        // the slot the server checks; presentCount uses the same period.
        val ad = byteArrayOf(24, 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte()) + BeaconCodec.encode(KEY, BEACON, slot)
        // ScanRecord.parseFromBytes is not public API, so it is reached by reflection; the null
        // receiver works because the method is static.
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, ad) as ScanRecord
        // The Robolectric shadow of this scanner lets the test queue results and later inspect
        // which scans are still running.
        val scanner = Shadow.extract<ShadowBluetoothLeScanner>(adapter.bluetoothLeScanner)
        scanner.addScanResult(ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -58, 0))

        waitText("Hola, ", substring = true)
        // A bottom-bar item, matched in the unmerged tree where its content description is set.
        compose.onNodeWithContentDescription("Asistencia", useUnmergedTree = true).performClick()
        waitText("Resumen")
        // The attendance summary from the server's fixture, shown before this test makes any mark.
        waitText("4 de 6")
        // The history is a lazy list, so the row must be scrolled to before it exists in the tree.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(CLASS_4))
        compose.onNodeWithText(CLASS_4).assertExists()
        // Zero here and one after the QR scan shows that the mark reached the server, not only the
        // screen.
        assertEquals(0, presentCount())

        // The next scan returns this code instead of opening a camera.
        QrCameraStandIn.put("JT-QR-7F3K9P")
        compose.onNodeWithText("Escanear código QR").performClick()
        waitText("¡Asistencia registrada!")
        assertEquals(1, presentCount())
        compose.onNodeWithText("Listo").performClick()
        // The confirmation must be gone before the next button can be reached.
        compose.waitUntilDoesNotExist(hasText("¡Asistencia registrada!"), 15_000)

        compose.onNodeWithText("Marcar asistencia").performClick()
        waitText("Marcar con Bluetooth")
        // The class is already marked by the QR scan, so an accepted Bluetooth token has to end in
        // the "already registered" message rather than a new success.
        compose.onNodeWithText("Marcar con Bluetooth").performClick()
        // Only a token the stub accepts (beacon HMAC, fresh slot) comes back as a recorded mark.
        waitText("Tu asistencia ya estaba registrada", advance = true)
        // Once the token has been sent, the app must have stopped its LE scan.
        assertTrue(scanner.activeScans.isEmpty())
    }

    @Test
    fun job14_receiptsNewCountDownloadAndShare() {
        quickAction("Mis comprobantes")
        // Opening one receipt marks it seen, so the count drops from 3 to 2 below.
        waitText("3 comprobantes nuevos")
        compose.onNodeWithText("Cuota 2 de 10").performClick()
        waitText("Comprobante N° R-2025-000139")
        waitText("2 comprobantes nuevos")

        compose.onNodeWithText("Descargar PDF").performClick()
        // Waited for because the toast follows the save, which finishes after the tap returns.
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals("Comprobante guardado en Descargas › INFO-TEC.", ShadowToast.getTextOfLatestToast())
        // Saved through MediaStore (Robolectric's media provider), then handed to a PDF viewer.
        val view = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/pdf", view.action to view.type)
        // The file was inserted into the Downloads collection, whose item URIs share this prefix.
        assertTrue(view.dataString!!.startsWith("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/"))
        val columns = arrayOf(MediaStore.Downloads.DISPLAY_NAME, MediaStore.Downloads.RELATIVE_PATH, MediaStore.Downloads.IS_PENDING)
        context.contentResolver.query(view.data!!, columns, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Comprobante-R-2025-000139.pdf", it.getString(0))
            assertTrue(it.getString(1).startsWith("Download/INFO-TEC"))
            // IS_PENDING 0 means the app cleared the pending flag after writing, so the file is
            // visible to other apps.
            assertEquals(0, it.getInt(2))
        }
        // A PDF starts with the bytes "%PDF", so the content written is a real PDF and not an
        // empty file.
        assertEquals("%PDF", context.contentResolver.openInputStream(view.data!!)!!.use { String(it.readNBytes(4)) })

        compose.onNodeWithText("Compartir").performClick()
        // Sharing starts its activity later than the tap, so the test waits until one is queued.
        waitUntil { shadowOf(context).peekNextStartedActivity() != null }
        val chooser = shadowOf(context).nextStartedActivity
        // The untyped getParcelableExtra is deprecated from API 33, and the typed overload needs
        // that level.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER to Intent.ACTION_SEND, chooser.action to send.action)
        @Suppress("DEPRECATION") val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        // The stream is a FileProvider URI under the app's own authority, not the MediaStore URI
        // used for the download.
        assertEquals("content://cl.jalmetra.chile.files/receipts/Comprobante-R-2025-000139.pdf", stream.toString())
    }

    @Test
    fun job15_payInstalment() {
        waitText("Hola, ", substring = true)
        compose.onNodeWithContentDescription("Pagar", useUnmergedTree = true).performClick()
        waitText("Pagar cuota")
        // A saved card is shown, which is why the button below reads "en un clic".
        waitText("Visa •••• 4242")
        waitText(formatClp(210_200))
        // The harmless mistake: an amount under the minimum is refused before any order is made.
        compose.onNode(hasSetTextAction()).performTextInput("500")
        compose.onNodeWithText("Pagar ${formatClp(500)} en un clic").performClick()
        // Matched as a substring because the limits follow this fixed prefix.
        waitText("El monto debe estar entre", substring = true)

        // Removing the saved card turns the sheet into the card-entry flow, so the button text
        // loses "en un clic".
        compose.onNodeWithText("Quitar").performClick()
        waitText("Guardar la tarjeta para pagar en un clic")
        // Replacement rather than input, so the refused "500" does not stay in front of the new
        // amount.
        compose.onNode(hasSetTextAction()).performTextReplacement("20000")
        compose.onNodeWithText("Pagar ${formatClp(20_000)}").performClick()
        waitText("Esperando la confirmación del pago…")
        // The started activity is a Custom Tab (it carries a session) opened on the server's pay/
        // page; the URL's last path segment is the order id used to settle it.
        val tab = shadowOf(compose.activity).nextStartedActivity
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertTrue(tab.dataString!!.startsWith(app.server.rootUrl + "pay/"))
        val order = tab.data!!.lastPathSegment!!

        // settleOrder returns the order's new status.
        assertEquals("paid", app.server.settleOrder(order, paid = true))
        // Advancing the looper lets the app's timed status poll run and see the payment.
        waitText("Pago recibido: ${formatClp(20_000)}", advance = true)
        compose.onNodeWithText("Cerrar").performClick()
        quickAction("Mis pagos")
        // Home and receipts reloaded when the order was paid.
        waitText("Mis comprobantes (4)")
        waitText(formatClp(230_200))

        // The payment page's return link brings the pay sheet up and follows the order again.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("infotecchile://pago?order=$order&kind=cuota"))
        // Delivers the link as onNewIntent to the running activity, as a browser returning to the
        // app would, with no relaunch.
        compose.runOnUiThread {
            // ActivityScenario knows its activity by the launch intent, which onNewIntent replaces: put it back.
            val launch = compose.activity.intent
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, link)
            compose.activity.intent = launch
        }
        waitText("Pagar cuota")
        // The order is already paid, so the result shows without moving the clock.
        waitText("Pago recibido: ${formatClp(20_000)}")
    }

    @Test
    fun job18_teacherBeaconPairsAdvertisesAndPolls() {
        // Must run before the teacher screen starts advertising.
        val adapter = bluetoothOn()
        waitText("Formaciones presenciales")
        compose.onNodeWithText("Ingresar").performClick()
        waitText("Bienvenido a", substring = true)
        // The catalogue must be gone so that the logo matched next belongs to the welcome screen.
        compose.waitUntilDoesNotExist(hasText("Formaciones presenciales"), 15_000)
        // A long press on the logo opens the teacher entry.
        compose.onNodeWithContentDescription("Logo INFO-TEC CHILE").performTouchInput { longClick() }
        waitText("Escanear código de vinculación")

        // Queued for the pairing scan below.
        QrCameraStandIn.put("PAIR-4821-TENS")
        compose.onNodeWithText("Escanear código de vinculación").performClick()
        waitText("$CLASS_4 · TENS Marzo 2025 — Vespertino")
        waitText("Abierta hasta las", substring = true)
        waitText("estudiantes\npresentes")
        // Nobody is marked present yet.
        waitText("0")

        val advertiser = Shadow.extract<ShadowBluetoothLeAdvertiser>(adapter.bluetoothLeAdvertiser)
        // The advertised payload is stored under the beacon's manufacturer id.
        val payload = advertiser.lastAdvertisingData.manufacturerSpecificData[BeaconCodec.MANUFACTURER_ID]
        val signal = BeaconCodec.decode(payload)!!
        assertEquals(BEACON, signal.beaconId)
        // Recomputing the MAC from KEY shows that the advertised signal is signed for its own
        // slot.
        assertEquals(BeaconCodec.computeMac(KEY, BEACON, signal.slot), signal.mac)
        // The advertised slot may be one behind the server's current slot if the period rolled
        // over after advertising, so -1 and 0 both pass; a slot ahead of the server fails.
        assertTrue(signal.slot - BeaconCodec.currentSlot(app.server.clock.millis(), 30) in -1L..0L)

        // A student marks the class; the next status poll shows the count.
        val token = signIn(CAMILA, "Camila2025")
        post("v1/mobile/me/attendance/scan", """{"code":"JT-QR-7F3K9P"}""", token)
        // Advancing the clock lets the teacher screen's next status poll fetch the new count.
        waitText("1", advance = true)
        // The label turns singular for one student.
        waitText("estudiante\npresente")
    }

    /** Waits on something outside the screen; the main looper runs meanwhile, as fetching nodes would make it. */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(15_000) {
        // idle runs only the tasks already due; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    private fun waitText(text: String, substring: Boolean = false, advance: Boolean = false) {
        val matcher: SemanticsMatcher = hasText(text, substring)
        // Polls and settle times wait on the main looper's clock, which only moves when told to.
        compose.waitUntil(15_000) {
            // Each poll moves the looper clock by 500 ms, so a task delayed by 2 s comes due on
            // the fourth poll; the 15 s limit counts wall-clock time, not this clock.
            if (advance) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // fetchSemanticsNodes returns an empty list when nothing matches, so the loop keeps
            // waiting instead of failing.
            compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** A shortcut of the home's row, scrolled into view. */
    private fun quickAction(label: String) {
        waitText("Mi asistencia")
        // Picks the scrolling row that holds "Mi asistencia" and scrolls it by key, which relies
        // on the row's items being keyed by their labels.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("Mi asistencia"))).performScrollToKey(label)
        compose.onNodeWithText(label).performClick()
    }

    private fun bluetoothOn(): BluetoothAdapter {
        // Declares BLE hardware, so the app's feature check passes.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // Grants the runtime Bluetooth permissions up front, so no permission dialog interrupts
        // the flow.
        shadowOf(context).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
        )
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        // Declares support for multiple advertisements, which the teacher screen's advertising in
        // job18 relies on.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true)
        return adapter
    }

    /** The class's present count, asked the way the teacher's phone asks. */
    private fun presentCount(): Int {
        // Uses the same slot and MAC as the beacon, so the server accepts the status request as
        // the teacher phone's.
        val slot = BeaconCodec.currentSlot(app.server.clock.millis(), 30)
        val mac = BeaconCodec.computeMac(KEY, BEACON, slot)
        // post() returns values as strings, hence toInt(); a missing key fails through !!.
        return post("v1/mobile/teacher/beacon/status", """{"beaconId":"$BEACON","slot":$slot,"mac":"$mac"}""")["presentCount"]!!.toInt()
    }

    private fun signIn(email: String, password: String): String {
        // Login only issues a challenge; the verification code goes out by mail and is read from
        // the server's mail record.
        val challenge = post("v1/auth/login", """{"username":"$email","password":"$password"}""")["challengeToken"]
        val code = app.server.lastMailTo(email)!!.code
        // The returned token goes in the Authorization header of later posts.
        return post("v1/auth/verify-code", """{"challengeToken":"$challenge","code":"$code"}""")["token"]!!
    }

    private fun post(path: String, body: String, token: String? = null): Map<String, String?> {
        val connection = URL(app.server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        // Writing the body sends the request.
        connection.outputStream.use { it.write(body.toByteArray()) }
        // For an error status getInputStream throws, so any failed call fails the test.
        val json = Json.parseToJsonElement(connection.inputStream.bufferedReader().readText()).jsonObject
        // Flattens the top level to strings: objects and arrays become null, and a JSON null comes
        // back as the text "null".
        return json.mapValues { (it.value as? JsonPrimitive)?.content }
    }

    private companion object {
        const val CAMILA = "camila.rojas@alumnos.example"
        const val CLASS_4 = "Clase 4: Primeros auxilios"
        /**
         * BEACON and KEY sign every beacon request in this class, both the scanned beacon and
         * presentCount.
         */
        const val BEACON = "fdf87a65b13f"
        const val KEY = "6ad680ae498d9c1d3cf561ccc4c33ec9934af60be8f64fe817f0bb33bf272bb1"
    }
}
