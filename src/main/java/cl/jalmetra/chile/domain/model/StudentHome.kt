/*
 * Holds the data for the student's home screen as one immutable value; course may be null when
 * absent.
 */
package cl.jalmetra.chile.domain.model

/**
 * carouselEvents defaults to an empty list, so callers with no posts can leave it out.
 */
data class StudentHome(
    val student: StudentProfile,
    val promotionName: String,
    val course: CourseInfo?,
    val attendance: AttendanceSummary,
    val upcomingSessions: List<ClassSession>,
    /** Publicaciones para el carrusel del inicio. */
    val carouselEvents: List<CohortPost> = emptyList(),
)
