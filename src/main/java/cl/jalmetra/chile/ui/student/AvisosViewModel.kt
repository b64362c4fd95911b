/*
 * Loads course notifications and announcement posts, merges them through NoticeInbox, and
 * publishes loading, error and list state in one StateFlow. The seen ids from SessionStore are
 * copied into that state, and fresh and unseen items are worked out against them. While the screen
 * is visible, every finished load marks newly arrived items as seen. Each such item is first added
 * to fresh, so it still shows as new.
 */
package cl.jalmetra.chile.ui.student

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.domain.model.NoticeInbox
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.domain.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Avisos del alumno: las notificaciones del curso junto con los comunicados
 * (`PostKind.ANNOUNCEMENT`), además del estado de carga/error para reintentar.
 *
 * Como acá el alumno los ve todos, los marcamos leídos de una vez: `seenNotices`
 * mantiene el badge en cero y los frescos se calculan con `NoticeInbox`
 * (comparando con lo que ya estaba visto).
 */
@HiltViewModel
class AvisosViewModel @Inject constructor(
    private val repository: StudentRepository,
    private val sessionStore: SessionStore,
) : ViewModel() {

    private val _state = MutableStateFlow(AvisosUiState())
    val state: StateFlow<AvisosUiState> = _state.asStateFlow()

    /** true mientras la pantalla está visible: ahí cada aviso nuevo queda leído al instante. */
    private var visible = false

    init {
        viewModelScope.launch {
            sessionStore.seenNotices.collect { seen ->
                _state.update { it.copy(seen = seen) }
            }
        }
        load()
    }

    /** (Re)carga desde el servidor. */
    fun load() {
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // Las dos fuentes en paralelo; el error del inbox del curso tiene prioridad.
            val legacyResult = async { repository.getPosts(PostKind.ANNOUNCEMENT) }
            // The announcements call runs in the async child while this call runs inline, so the
            // wait lasts about as long as the slower of the two.
            val inboxResult = repository.getNotifications(null)

            val legacy = legacyResult.await()
            val courseItems = (inboxResult as? AppResult.Success)?.data?.items ?: emptyList()
            val notices = NoticeInbox.merge(
                courseItems,
                (legacy as? AppResult.Success)?.data ?: emptyList(),
            )
            // The inbox failure is checked first, so its message wins when both calls fail.
            val failure = (inboxResult as? AppResult.Failure) ?: (legacy as? AppResult.Failure)

            _state.update {
                // An error shows only when nothing could be merged. If one source fails, the list
                // from the other still shows, and the error cleared at the start of the load stays
                // null.
                if (failure != null && notices.isEmpty()) {
                    it.copy(isLoading = false, error = failure.message)
                } else {
                    it.copy(isLoading = false, items = notices)
                }
            }
            if (visible) markAllSeen()
        }
    }

    /** La pantalla apareció: congela qué avisos son nuevos y los deja leídos para el badge. */
    fun onOpened() {
        visible = true
        // Fresh is replaced, not extended, using the seen set from before marking, so items unread
        // at opening stay highlighted.
        val snapshot = _state.value
        _state.update { state ->
            state.copy(fresh = (snapshot.items ?: emptyList()).filter { NoticeInbox.isUnread(it, snapshot.seen) }.map { it.id }.toSet())
        }
        markAllSeen()
        // Recarga la lista al abrir la pantalla.
        load()
    }

    fun onClosed() {
        visible = false
    }

    private fun markAllSeen() {
        val snapshot = _state.value
        // With items a, b, c and seen {a}, unseen is b and c. Those still counted unread join
        // fresh, then both ids are persisted.
        val unseen = (snapshot.items ?: emptyList()).filter { it.id !in snapshot.seen }
        if (unseen.isEmpty()) return
        // Congela también estos como frescos antes de dejarlos leídos.
        _state.update { state ->
            state.copy(fresh = state.fresh + unseen.filter { NoticeInbox.isUnread(it, snapshot.seen) }.map { it.id })
        }
        // The write is asynchronous. State.seen changes only when SessionStore emits, so a call
        // before that may send the same ids again.
        viewModelScope.launch { sessionStore.markNoticesSeen(unseen.map { it.id }) }
    }
}
