package cl.jalmetra.chile.domain.model

import java.time.Instant

/** A single class with its attendance outcome. */
data class AttendanceEntry(
    val meetingId: String,
    val title: String,
    val startsAt: Instant?,
    val status: AttendanceStatus
)
