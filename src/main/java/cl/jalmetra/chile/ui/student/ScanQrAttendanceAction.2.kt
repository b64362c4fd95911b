package cl.jalmetra.chile.ui.student

import android.content.Context

/**
 * Holds context and view model so the QR scan can be handed out as a no-argument callback.
 */
internal class ScanQrAttendanceAction(
    private val context: Context,
    private val attendanceViewModel: AttendanceViewModel,
) : () -> Unit {
    override fun invoke() {
        scanQrAttendance(
            context = context,
            attendanceViewModel = attendanceViewModel
        )
    }
}
