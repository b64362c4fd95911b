package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.CohortPost

/**
 * Starts as loading; null data means not yet loaded, unlike an empty list.
 */
data class PostsUiState(
    val isLoading: Boolean = true,
    val data: List<CohortPost>? = null,
    val error: String? = null,
    val selected: CohortPost? = null,
    val openingAttachmentId: String? = null,
    val message: String? = null,
)
