/*
 * Bundles a course's description, location, optional start date, duration text and weekly
 * schedules.
 */
package cl.jalmetra.chile.domain.model

import java.time.Instant

data class CourseInfo(
    val title: String,
    val description: String,
    val location: Location,
    val startDate: Instant?,
    val duration: String,
    val schedules: List<WeeklySchedule>,
)
