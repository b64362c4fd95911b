package cl.jalmetra.chile.ui.student

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.media.AttachmentFiles
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PostAttachment
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.domain.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PostsViewModel @Inject constructor(
    private val repository: StudentRepository,
    private val attachmentFiles: AttachmentFiles,
) : ViewModel() {

    private val _kind = MutableStateFlow(PostKind.EVENT)
    val kind: StateFlow<PostKind> = _kind.asStateFlow()

    private val _state = MutableStateFlow(PostsUiState())
    val state: StateFlow<PostsUiState> = _state.asStateFlow()

    init {
        load()
    }

    /**
     * Selects [kind], clearing the stale list first, and reloads the posts for it.
     */
    fun selectKind(kind: PostKind) {
        // Reselecting the current tab neither clears the list nor reloads.
        if (kind == _kind.value) return
        _kind.value = kind
        // Keeps the old kind's posts from showing under the new tab until its load finishes.
        _state.update { it.copy(posts = null) }
        load()
    }

    fun load() {
        // Captured before launching so the result can be checked against the kind that is current
        // once the fetch returns.
        val requested = _kind.value
        // Posts are kept here, so the previous list stays visible while reloading the same kind.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = repository.getPosts(requested)
            // A tab change launches a new load; never let this stale result overwrite it.
            if (requested != _kind.value) return@launch
            _state.update {
                when (result) {
                    is AppResult.Success -> it.copy(isLoading = false, posts = result.data)
                    is AppResult.Failure -> it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    /** Shows the article for a post the student already has in hand. */
    fun open(post: CohortPost) {
        _state.update { it.copy(selectedPost = post) }
    }

    fun close() {
        _state.update { it.copy(selectedPost = null) }
    }

    /**
     * Opens a post by its id: looks it up among the posts of every kind and, if it is
     * still there, switches to its kind and shows it; otherwise shows a message.
     */
    fun openById(postId: String) {
        viewModelScope.launch {
            when (val result = repository.getPosts(null)) {
                is AppResult.Failure -> _state.update { it.copy(message = result.message) }
                is AppResult.Success -> {
                    val post = result.data.find { it.id == postId }
                    if (post != null) {
                        // Open it in the kind it belongs to, whatever tab was showing.
                        _kind.value = post.kind
                        load()
                        // Set right away; the list for the new kind arrives later from load().
                        _state.update { it.copy(selectedPost = post) }
                    } else {
                        _state.update { it.copy(message = "Esta publicación ya no está disponible.") }
                    }
                }
            }
        }
    }

    /**
     * Fetches [attachment] into the app's cache and opens it with whatever app the
     * device has. Ignored while another attachment is still being opened.
     */
    fun openAttachment(attachment: PostAttachment) {
        // Only one attachment opens at a time; the id is cleared when the attempt ends, whether it
        // succeeded or not.
        if (_state.value.openingAttachmentId != null) return
        _state.update { it.copy(openingAttachmentId = attachment.id) }
        viewModelScope.launch {
            val file = attachmentFiles.fetchToCache(attachment)
            val failure = when {
                file == null -> "No se pudo descargar el archivo. Revisa tu conexión."
                !attachmentFiles.openWithApp(file, attachment.mimeType) ->
                    if (attachment.isPdf) {
                        "Instala un lector de PDF para abrir este archivo."
                    } else {
                        "No hay una aplicación para abrir este archivo."
                    }
                else -> null
            }
            // On success this also clears any earlier pending message.
            _state.update { it.copy(openingAttachmentId = null, message = failure) }
        }
    }

    fun download(attachment: PostAttachment) {
        // The message only says the download started, not that it finished.
        val outcome = runCatching { attachmentFiles.download(attachment) }
        _state.update {
            it.copy(
                message = if (outcome.isSuccess) {
                    "Descargando «${attachment.name}» en Descargas."
                } else {
                    "No se pudo iniciar la descarga."
                },
            )
        }
    }

    /**
     * Clear after display so the same message is not shown again.
     */
    fun messageShown() {
        _state.update { it.copy(message = null) }
    }
}
