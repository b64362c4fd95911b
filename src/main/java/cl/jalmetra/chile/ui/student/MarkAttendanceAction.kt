package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.MutableState

/**
 * Callable wrapper so marking attendance passes as a plain lambda.
 */
internal class MarkAttendanceAction(
    private val attendanceViewModel: AttendanceViewModel,
    private val sheet: MutableState<ShellSheet>
) : () -> Unit {
    override fun invoke() {
        markAttendance(attendanceViewModel, sheet)
    }
}
