/*
 * Bundles a student, their attendance summary, optional promotion and course, and lists of
 * meetings and posts into one serializable response.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only student and attendance are required when decoding; the other fields fall back to null or
 * empty lists if absent.
 */
@Serializable
data class StudentHomeResponse(
    val student: StudentDto,
    val promotion: PromotionDto? = null,
    val course: CourseDto? = null,
    val attendance: AttendanceSummaryDto,
    val upcomingSessions: List<MeetingDto> = emptyList(),
    val carouselEvents: List<PostDto> = emptyList(),
)
