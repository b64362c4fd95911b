/*
 * Carries one post attachment's fields as a serializable data object.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoding needs id and url, while a missing name, mimeType or size takes its default.
 */
@Serializable
data class PostAttachmentDto(
    val id: String,
    val url: String,
    val name: String = "archivo",
    val mimeType: String = "",
    val size: Long = 0,
)
