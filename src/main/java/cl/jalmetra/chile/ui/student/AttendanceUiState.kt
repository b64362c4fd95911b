/*
 * Immutable snapshot for the attendance screen, starting in loading, with details, scanning,
 * Bluetooth step, QR suggestion, message and success or failure outcome.
 */
package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.AttendanceDetails
import cl.jalmetra.chile.domain.model.ScanResult

data class AttendanceUiState(
    val isLoading: Boolean = true,
    val details: AttendanceDetails? = null,
    val error: String? = null,
    val isScanning: Boolean = false,
    val bluetoothStep: BluetoothStep? = null,
    val suggestQr: Boolean = false,
    val message: String? = null,
    val success: ScanResult? = null,
    val failure: String? = null
)
