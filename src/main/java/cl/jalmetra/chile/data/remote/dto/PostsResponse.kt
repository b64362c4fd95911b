/*
 * Wraps a list of posts that decodes as empty when the posts field is missing.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PostsResponse(
    val posts: List<PostDto> = emptyList(),
)
