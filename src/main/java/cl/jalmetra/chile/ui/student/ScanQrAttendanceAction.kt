package cl.jalmetra.chile.ui.student

import android.content.Context

/**
 * Callable wrapper so starting a QR attendance scan passes as a lambda.
 */
internal class ScanQrAttendanceAction(
    private val context: Context,
    private val attendanceViewModel: AttendanceViewModel
) : () -> Unit {
    override fun invoke() {
        scanQrAttendance(context, attendanceViewModel)
    }
}

/** Opens the QR reader; what it reads goes to attendance/scan through the view model. */
internal fun scanQrAttendance(context: Context, attendanceViewModel: AttendanceViewModel) {
    launchQrScanner(context, attendanceViewModel::onQrScanned, attendanceViewModel::onScanError)
}
