package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.NoticeInbox

/** Estado de la pantalla de avisos. */
data class AvisosUiState(
    val isLoading: Boolean = false,
    /** Avisos recibidos; null = aún no se han cargado. */
    val items: List<CohortPost>? = null,
    val error: String? = null,
    /** Ids ya abiertos por el alumno. */
    val seen: Set<String> = emptySet(),
    /** Ids marcados como nuevos. */
    val fresh: Set<String> = emptySet(),
) {
    /**
     * Items not yet loaded count as an empty list, giving 0; fresh does not affect the count.
     */
    val unreadCount: Int get() = NoticeInbox.unreadCount(items.orEmpty(), seen)
}
