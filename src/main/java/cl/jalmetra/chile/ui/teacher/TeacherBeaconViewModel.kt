/*
 * Drives teacher mode in three steps: scanned pairing content goes to repository.claim, a claimed
 * beacon is advertised, and its status is polled every 10 s. On success, claim stores the beacon
 * in a fresh state. startBroadcast does nothing until that beacon exists. The polling job shares
 * the state flow with every handler. It ends on its own when attendance closes, or when stop
 * cancels it and resets everything.
 */
package cl.jalmetra.chile.ui.teacher

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cl.jalmetra.chile.bluetooth.AdvertiserState
import cl.jalmetra.chile.bluetooth.BeaconAdvertiser
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.repository.TeacherBeaconRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Controla el modo docente: vincula un beacon escaneando su QR de
 * vinculación, lo emite por Bluetooth y consulta su estado cada 10 s
 * hasta que la asistencia se cierra.
 */
@HiltViewModel
class TeacherBeaconViewModel @Inject constructor(
    private val repository: TeacherBeaconRepository,
    private val advertiser: BeaconAdvertiser,
) : ViewModel() {

    private val _state = MutableStateFlow(TeacherBeaconUiState())
    val state: StateFlow<TeacherBeaconUiState> = _state.asStateFlow()
    val advertiserState: StateFlow<AdvertiserState> = advertiser.state

    fun onPairingScanned(content: String) {
        // Drops repeated scans while a claim is in flight. isLinking is cleared by replacing the
        // whole state on success, or by copy on failure.
        if (_state.value.isLinking) return
        _state.update { it.copy(isLinking = true, error = null) }
        viewModelScope.launch {
            // Success builds a new default state holding only the beacon, so any earlier error,
            // status or closed flag is discarded.
            when (val result = repository.claim(content)) {
                is AppResult.Success -> _state.update { TeacherBeaconUiState(beacon = result.data) }
                is AppResult.Failure -> _state.update {
                    it.copy(isLinking = false, error = result.message)
                }
            }
        }
    }

    fun onScanError(message: String) {
        _state.update { it.copy(error = message) }
    }

    fun onBluetoothUnavailable(message: String) {
        _state.update { it.copy(error = message) }
    }

    /** Enciende el beacon y consulta su estado cada 10 s hasta que la asistencia se cierra. */
    fun startBroadcast() {
        val beacon = _state.value.beacon ?: return
        _state.update { it.copy(error = null, closed = false) }
        advertiser.start(beacon)
        // Cancels any earlier loop so that calling startBroadcast twice never leaves two pollers
        // running.
        polling?.cancel()
        polling = viewModelScope.launch {
            while (isActive) {
                when (val result = repository.status(beacon)) {
                    is AppResult.Success -> {
                        _state.update { it.copy(status = result.data) }
                        // The loop breaks only after the advertiser is stopped and closed is set,
                        // so no further status requests are made.
                        if (!result.data.attendanceOpen) {
                            advertiser.stop()
                            _state.update {
                                it.copy(closed = true)
                            }
                            break
                        }
                    }
                    is AppResult.Failure -> Unit // se reintenta en el siguiente ciclo
                }
                // A failed request also reaches this delay, so the retry comes 10 s later, not
                // immediately.
                delay(STATUS_REFRESH_MS)
            }
        }
    }

    fun stop() {
        polling?.cancel()
        advertiser.stop()
        // The beacon is cleared too, so startBroadcast returns early until a new claim succeeds.
        _state.value = TeacherBeaconUiState()
    }

    override fun onCleared() {
        // The polling job needs no cancel here because viewModelScope is cancelled when the view
        // model is cleared.
        advertiser.stop()
    }

    private var polling: Job? = null

    private companion object {
        const val STATUS_REFRESH_MS = 10_000L
    }
}
