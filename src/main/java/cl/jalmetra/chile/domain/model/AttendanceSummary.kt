/*
 * Holds session and attendance counts, the attendance percentage and its minimum, absence limits
 * and certificate eligibility, and computes none of them itself.
 */
package cl.jalmetra.chile.domain.model

data class AttendanceSummary(
    val plannedSessions: Int,
    val heldSessions: Int,
    val present: Int,
    val excused: Int,
    val absences: Int,
    val attendancePercent: Double,
    val minAttendancePercent: Double,
    val maxAbsences: Int,
    val absencesRemaining: Int,
    val eligibleForCertificate: Boolean,
)
