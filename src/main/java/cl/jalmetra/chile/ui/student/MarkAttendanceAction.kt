/*
 * Wraps markAttendance as a no-argument callback object; each call first resets the attendance
 * view model with startOver, then opens the attendance sheet.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.MutableState

internal class MarkAttendanceAction(
    private val attendanceViewModel: AttendanceViewModel,
    private val sheet: MutableState<ShellSheet?>
) : () -> Unit {
    override fun invoke() {
        markAttendance(attendanceViewModel, sheet)
    }
}

internal fun markAttendance(attendanceViewModel: AttendanceViewModel, sheet: MutableState<ShellSheet?>) {
    attendanceViewModel.startOver()
    sheet.value = ShellSheet.ATTENDANCE
}
