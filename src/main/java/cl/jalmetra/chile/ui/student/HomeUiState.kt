/*
 * Immutable state snapshot: it starts loading and not saving, with no data, error, homework or
 * message.
 */
package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.StudentHome

data class HomeUiState(
    val isLoading: Boolean = true,
    val data: StudentHome? = null,
    val error: String? = null,
    val homework: List<CohortPost> = emptyList(),
    val isSaving: Boolean = false,
    val message: String? = null,
)
