package cl.jalmetra.chile.domain.model

import java.time.Instant

/** Estado del beacon del profesor: ventana de marcaje y cuántos presentes. */
data class TeacherBeaconStatus(
    val attendanceOpen: Boolean,
    val attendanceExpiresAt: Instant?,
    val presentCount: Int,
)
