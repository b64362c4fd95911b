/*
 * Checks how AttendanceViewModel reports QR and Bluetooth attendance outcomes. It uses
 * FakeStudentRepository for the server and a real BeaconScanner on the Robolectric application.
 * The repository's scan answer is swapped between steps, and each step advances the shared
 * dispatcher until idle before reading the state.
 */
package cl.jalmetra.chile.ui.student

import android.app.Application
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import cl.jalmetra.chile.bluetooth.BeaconScanner
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.ScanResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendanceRulesTest {
    /**
     * Passed to runTest and installed as Main, so advanceUntilIdle also runs the view model's
     * coroutines.
     */
    private val dispatcher = StandardTestDispatcher()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    @Before fun setUp() = Dispatchers.setMain(dispatcher)
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun qrScanOutcomes() = runTest(dispatcher) {
        val repo = FakeStudentRepository(scan = AppResult.Failure("El código ya venció."))
        val model = AttendanceViewModel(repo, BeaconScanner(app))
        // Lets any work started at construction finish, so the counts and state read later start
        // from a settled model.
        advanceUntilIdle()

        model.onQrScanned("viejo")
        advanceUntilIdle()
        // A rejected QR sets both failure and message to the server's text and leaves suggestQr
        // off, unlike the Bluetooth cases below.
        with(model.state.value) {
            assertFalse(isScanning)
            assertEquals("El código ya venció.", failure)
            assertEquals("El código ya venció.", message)
            assertFalse(suggestQr)
            assertNull(success)
        }
        model.messageShown()
        // Acknowledging the message also clears failure.
        assertNull(model.state.value.failure)

        val ticket = ScanResult(alreadyRecorded = false, sessionTitle = "Clase 5")
        repo.scan = AppResult.Success(ticket)
        val loads = repo.attendanceLoads
        model.onQrScanned("bueno")
        advanceUntilIdle()
        assertEquals(ticket, model.state.value.success)
        assertNull(model.state.value.message)
        // A successful scan reloads attendance exactly once and shows no message.
        assertEquals(loads + 1, repo.attendanceLoads)
        model.startOver()
        assertNull(model.state.value.success)
    }

    @Test
    fun bluetoothFailuresSuggestQr() = runTest(dispatcher) {
        val model = AttendanceViewModel(FakeStudentRepository(), BeaconScanner(app))
        // The feature is switched off after the model exists, so the check has to happen when
        // markWithBluetooth runs, not at construction.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        model.markWithBluetooth()
        advanceUntilIdle()
        // Missing hardware is reported as a message with suggestQr, never as failure, and no
        // Bluetooth step stays open.
        with(model.state.value) {
            assertNull(bluetoothStep)
            assertTrue(suggestQr)
            assertNull(failure)
            assertEquals("Este teléfono no tiene Bluetooth. Usa el código QR.", message)
        }

        model.startOver()
        // The reason given by the caller becomes the message unchanged and again suggests QR.
        model.onBluetoothUnavailable("Sin permiso.")
        assertTrue(model.state.value.suggestQr)
        assertEquals("Sin permiso.", model.state.value.message)
    }
}
