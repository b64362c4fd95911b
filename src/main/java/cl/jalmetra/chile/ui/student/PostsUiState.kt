package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.CohortPost

/**
 * Starts as loading; null posts means not yet loaded, unlike an empty list.
 */
data class PostsUiState(
    val isLoading: Boolean = true,
    val posts: List<CohortPost>? = null,
    val error: String? = null,
    val selectedPost: CohortPost? = null,
    val openingAttachmentId: String? = null,
    val message: String? = null,
)
