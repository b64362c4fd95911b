/*
 * Response model pairing an optional server time with a list of posts.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let either field be missing when decoding.
 */
@Serializable
data class NotificationsResponse(
    val serverTime: String? = null,
    val items:      List<PostDto> = emptyList(),
)
