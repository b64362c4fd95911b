package cl.jalmetra.chile.domain.model

/** Full attendance picture, combining a summary with the history and upcoming sessions. */
data class AttendanceDetails(
    val summary: AttendanceSummary,
    val history: List<AttendanceEntry>,
    val upcoming: List<ClassSession>
)
