/*
 * Serializable photo record whose width and height default to null when absent from the input.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PostPhotoDto(
    val id: String,
    val url: String,
    val width: Int? = null,
    val height: Int? = null,
)
