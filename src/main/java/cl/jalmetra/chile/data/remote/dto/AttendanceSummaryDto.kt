/*
 * Serializable attendance summary of session counts, attendance percentage against a minimum,
 * absence limits and certificate eligibility; any field missing from decoded input takes its
 * default, e.g. 100.0 percent.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceSummaryDto(
    val plannedSessions: Int = 0,
    val heldSessions: Int = 0,
    val present: Int = 0,
    val excused: Int = 0,
    val absences: Int = 0,
    val attendancePercent: Double = 100.0,
    val minAttendancePercent: Double = 70.0,
    val maxAbsences: Int = 0,
    val absencesRemaining: Int = 0,
    val eligibleForCertificate: Boolean = false,
)
