/*
 * Keeps the student home screen state: it loads the home panel and up to three upcoming homework
 * posts, and it handles profile photo upload and removal, one-off messages, camera file cleanup
 * and logout. All results go into one HomeUiState held in a MutableStateFlow and exposed
 * read-only. Each action launches a coroutine in viewModelScope and writes back through update.
 * Loading starts in init, so the screen gets data without calling load.
 */
package cl.jalmetra.chile.ui.student

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.core.SessionCleanup
import cl.jalmetra.chile.data.media.ImageCompressor
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.domain.repository.AuthRepository
import cl.jalmetra.chile.domain.repository.StudentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: StudentRepository,
    private val authRepository: AuthRepository,
    private val imageCompressor: ImageCompressor,
) : ViewModel() {

    /**
     * Every method changes this only through update, which applies each change atomically, so
     * coroutines that finish at the same time don't lose each other's fields.
     */
    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // A previous error is cleared before the new fetch, and isLoading reflects only getHome,
        // not the homework request.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // Carga en paralelo el panel principal y la tarea asignada.
            val tareaResultado = async { repository.getPosts(PostKind.HOMEWORK) }

            // The home panel is written to state before the homework is awaited, so it can appear
            // while homework is still loading.
            when (val resultado = repository.getHome()) {
                is AppResult.Success ->
                    _state.update { it.copy(isLoading = false, data = resultado.data) }
                is AppResult.Failure ->
                    _state.update { it.copy(isLoading = false, error = resultado.message) }
            }

            val hoy = Instant.now()
            // La tarjeta "Tareas asignadas" muestra lo más urgente (fecha de
            // entrega más cercana); las tareas sin fecha van al final.
            // Margen de gracia de una hora para conservar tareas cuyo due_at ya pasó.
            val gracia = hoy.minusSeconds(60 * 60)
            // A task is kept when its due date is null (null != false is true) or later than one
            // hour ago: one due 30 minutes ago stays, one due two hours ago is dropped. Tasks
            // without a date sort last through Instant.MAX.
            val tareasPendientes = (tareaResultado.await() as? AppResult.Success)?.data
                ?.filter { it.dueAt?.isAfter(gracia) != false }
                ?.sortedBy { it.dueAt ?: Instant.MAX }
            // A failed homework fetch leaves the previous list unchanged and sets no error.
            tareasPendientes?.let { pendientes ->
                _state.update { it.copy(homework = pendientes.take(3)) }
            }
        }
    }

    // --- Foto de perfil ---

    fun updatePhoto(uri: Uri) {
        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            // La app comprime localmente el frame elegido/capturado por el usuario.
            val bytes = imageCompressor.compressForUpload(uri)
            // Camera temp files are deleted right after compression, whether or not it produced
            // bytes.
            SessionCleanup.deleteCameraFiles(context)
            // Null bytes mean the image couldn't be read, so the upload is skipped.
            val message = if (bytes == null) {
                "No se pudo leer la foto. Prueba con otra imagen."
            } else when (val r = repository.uploadProfilePhoto(bytes)) {
                is AppResult.Success -> { setPhotoUrl(r.data.orEmpty()); "¡Foto de perfil actualizada!" }
                is AppResult.Failure -> r.message
            }
            _state.update { it.copy(isSaving = false, message = message) }
        }
    }

    fun removePhoto() {
        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            // On success the photo URL becomes an empty string, not null.
            val message = when (val r = repository.removeProfilePhoto()) {
                is AppResult.Success -> { setPhotoUrl(""); "Foto de perfil quitada." }
                is AppResult.Failure -> r.message
            }
            _state.update { it.copy(isSaving = false, message = message) }
        }
    }

    /** Actualiza la foto del estudiante en el estado local. */
    private fun setPhotoUrl(url: String) {
        // If home data hasn't loaded yet, state stays unchanged.
        _state.update { s -> s.copy(data = s.data?.let { it.copy(student = it.student.copy(photoUrl = url)) }) }
    }

    /**
     * The UI calls this after showing a message so it isn't shown again.
     */
    fun messageShown() = _state.update { it.copy(message = null) }

    fun showMessage(message: String) = _state.update { it.copy(message = message) }

    fun discardCameraFiles() {
        viewModelScope.launch { SessionCleanup.deleteCameraFiles(context) }
    }

    fun logout() {
        viewModelScope.launch {
            // Local session cleanup runs only after logout returns.
            authRepository.logout()
            SessionCleanup.onSessionEnded(context)
        }
    }
}
