/*
 * Models one post for kotlinx.serialization, with the timestamps and audience kept as raw nullable
 * strings.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only id, kind and title have no defaults, so decoding fails if any is missing; other absent
 * fields become empty text, empty lists or null.
 */
@Serializable
data class PostDto(
    val id: String,
    val kind: String,
    val title: String,
    val description: String = "",
    val startsAt: String? = null,
    val dueAt: String? = null,
    val location: String = "",
    val photos: List<PostPhotoDto> = emptyList(),
    val attachments: List<PostAttachmentDto> = emptyList(),
    val createdAt: String? = null,
    val notifiedAt: String? = null,
    val audience: String? = null,
)
