/*
 * Every field has a default, so absent keys decode to empty strings, a default LocationDto, or a
 * null session.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CourseDto(
    val title: String = "",
    val description: String = "",
    val location: LocationDto = LocationDto(),
    val session: CourseSessionDto? = null
)
