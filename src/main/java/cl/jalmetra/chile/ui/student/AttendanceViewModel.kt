/*
 * Drives the student's attendance screen, with one StateFlow of AttendanceUiState as the only
 * state. Details come from load(), which init calls. A mark can be made two ways:
 * markWithBluetooth() scans for a beacon and sends the first accepted signal, and onQrScanned()
 * sends the scanned text. Both paths end in onMarked(), which stores the result and, on success,
 * reloads the details. While bluetoothStep is non-null or isScanning is true, new Bluetooth
 * attempts and startOver() are ignored.
 */
package cl.jalmetra.chile.ui.student

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.bluetooth.BeaconScanOutcome
import cl.jalmetra.chile.bluetooth.BeaconScanner
import cl.jalmetra.chile.bluetooth.sendFirstAccepted
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.ScanResult
import cl.jalmetra.chile.domain.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Marcar asistencia: Bluetooth por defecto + QR como respaldo. */
@HiltViewModel
class AttendanceViewModel @Inject constructor(
    private val repository: StudentRepository,
    private val beaconScanner: BeaconScanner,
) : ViewModel() {

    private val _state = MutableStateFlow(AttendanceUiState())
    val state: StateFlow<AttendanceUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // The previous error is cleared and the old details stay in place while the reload runs.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.getAttendance()) {
                is AppResult.Success ->
                    _state.update { it.copy(isLoading = false, details = result.data) }
                is AppResult.Failure ->
                    _state.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    fun markWithBluetooth() {
        // Stops a second tap from starting an overlapping scan while a Bluetooth attempt or QR
        // submission is still pending.
        if (_state.value.bluetoothStep != null || _state.value.isScanning) return
        _state.update {
            // Clears the last outcome and QR suggestion so the screen only shows this attempt.
            it.copy(bluetoothStep = BluetoothStep.SEARCHING, suggestQr = false, success = null, message = null)
        }
        viewModelScope.launch {
            val scan = when (val outcome = beaconScanner.scan()) {
                is BeaconScanOutcome.Found -> {
                    _state.update { it.copy(bluetoothStep = BluetoothStep.SENDING) }
                    // The repository call is passed as a function reference, and the result
                    // becomes the AppResult that goes to onMarked().
                    sendFirstAccepted(outcome.signals, repository::markBluetoothAttendance)
                }
                BeaconScanOutcome.NotFound -> AppResult.Failure(
                    "No encontramos la señal de la clase. Acércate al profesor y vuelve a intentar, " +
                        "o usa el código QR.",
                )
                is BeaconScanOutcome.Unavailable -> AppResult.Failure(outcome.message)
            }
            // Resets the busy step in each of the three outcomes before the result is handled, so
            // later attempts are no longer blocked.
            _state.update { it.copy(bluetoothStep = null) }
            onMarked(scan)
        }
    }

    /** Bluetooth no disponible: se sugiere el QR. */
    fun onBluetoothUnavailable(message: String) {
        // Only raises the QR suggestion; bluetoothStep and success are left as they are.
        _state.update { it.copy(suggestQr = true, message = message) }
    }

    fun onQrScanned(content: String) {
        _state.update { it.copy(isScanning = true, success = null, message = null) }
        viewModelScope.launch {
            val scan = repository.scanAttendance(content)
            _state.update { it.copy(isScanning = false) }
            onMarked(scan, viaQr = true)
        }
    }

    /**
     * A failure is only put into failure when viaQr is true. For example, a Bluetooth failure with
     * suggestQr false gives suggestQr true and failure null. A QR failure in the same state keeps
     * suggestQr false and sets failure to the message.
     */
    private fun onMarked(scan: AppResult<ScanResult>, viaQr: Boolean = false) {
        when (scan) {
            is AppResult.Success -> {
                _state.update { it.copy(success = scan.data, suggestQr = false, message = null) }
                // Reloads the details so the new mark shows up, and isLoading turns on again.
                load()
            }
            is AppResult.Failure -> _state.update {
                it.copy(
                    failure = if (viaQr) scan.message else null,
                    // Un fallo por Bluetooth siempre sugiere el QR; uno por QR conserva la sugerencia previa.
                    suggestQr = !viaQr || it.suggestQr,
                    message = scan.message,
                )
            }
        }
    }

    fun startOver() {
        // Uses the same busy guard as markWithBluetooth(), so a pending attempt's result can't be
        // cleared.
        if (_state.value.bluetoothStep != null || _state.value.isScanning) return
        _state.update { it.copy(success = null, message = null) }
    }

    /** Error local del visor QR. */
    fun onScanError(message: String) {
        // Sets both fields: failure is cleared by messageShown(), but message stays.
        _state.update { it.copy(failure = message, message = message) }
    }

    fun messageShown() {
        // Only failure is cleared; message stays visible.
        _state.update { it.copy(failure = null) }
    }
}
