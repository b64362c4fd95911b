/*
 * Broadcasts the teacher's beacon as a non-connectable BLE advertising set whose manufacturer
 * payload changes every time slot, measured on the device clock shifted by the beacon's
 * clockOffsetMillis. start first tears down any previous run, checks the adapter, requests the
 * set, and then launches a coroutine that rewrites the data at each slot boundary. The platform
 * callback, start and stop all write one StateFlow, so observers see Idle, Starting, Advertising
 * or Failed. advertiser, advertisingSet and rotation are shared mutable state that stop resets
 * together.
 */
package cl.jalmetra.chile.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertisingSet
import android.bluetooth.le.AdvertisingSetCallback
import android.bluetooth.le.AdvertisingSetParameters
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context

import cl.jalmetra.chile.domain.model.TeacherBeacon

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Emite el beacon del profesor: paquetes BLE de fabricante (sin conexión) cuyo
 * contenido rota en cada franja de tiempo calculada con el reloj del profesor.
 */
@Singleton
class BeaconAdvertiser @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Main.immediate plus a SupervisorJob: the rotation loop runs on the main thread, and
     * cancelling that one job leaves the scope usable for the next start.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Assigned only after startAdvertisingSet returns without throwing, so stop asks the platform
     * to stop a set only when one was actually requested.
     */
    private var advertiser: BluetoothLeAdvertiser? = null
    /**
     * Stays null until the platform reports a successful start, and the rotation loop's safe call
     * skips updates until then.
     */
    private var advertisingSet: AdvertisingSet? = null
    private var rotation: Job? = null

    private val _state = MutableStateFlow<AdvertiserState>(AdvertiserState.Idle)
    val state: StateFlow<AdvertiserState> = _state.asStateFlow()

    /**
     * The same instance is passed to startAdvertisingSet and stopAdvertisingSet, which identify
     * the set by this callback.
     */
    private val callback = object : AdvertisingSetCallback() {
        override fun onAdvertisingSetStarted(set: AdvertisingSet?, txPower: Int, status: Int) {
            // A failed start also cancels the rotation launched by start, so the state stays
            // Failed instead of being overwritten.
            if (status == AdvertisingSetCallback.ADVERTISE_SUCCESS && set != null) {
                advertisingSet = set
                _state.value = AdvertiserState.Advertising
            } else {
                stopRotation()
                _state.value = AdvertiserState.Failed(failureMessage(status))
            }
        }

        override fun onAdvertisingSetStopped(set: AdvertisingSet?) {
            advertisingSet = null
        }
    }

    @SuppressLint("MissingPermission")
    fun start(beacon: TeacherBeacon) {
        // Clearing the previous set and rotation first keeps a second start from leaving two sets
        // or two loops running; the state passes through Idle before the new value.
        stop()
        val btAdapter = BluetoothSupport.adapter(context)
        if (btAdapter == null || !btAdapter.isEnabled) {
            _state.value = AdvertiserState.Failed("Activa el Bluetooth para emitir la señal.")
            return
        }
        val leAdvertiser = btAdapter.bluetoothLeAdvertiser
        if (leAdvertiser == null || !btAdapter.isMultipleAdvertisementSupported) {
            // Emulador, bluetooth sin hardware BLE, o chip sin emisión: no hay
            // señal que emitir. El alumno escaneará el QR del panel.
            _state.value = AdvertiserState.Failed(UNSUPPORTED)
            return
        }

        // Legacy mode limits a packet to 31 bytes, which the 21-byte payload plus the 4-byte
        // manufacturer-data header (length, type, company id) fits.
        val parameters = AdvertisingSetParameters.Builder()
            .setLegacyMode(true)
            .setConnectable(false)
            .setScannable(false)
            .setInterval(AdvertisingSetParameters.INTERVAL_LOW)
            .setTxPowerLevel(AdvertisingSetParameters.TX_POWER_HIGH)
            .build()

        _state.value = AdvertiserState.Starting
        try {
            // The first payload carries the slot current at this moment; every later slot comes
            // from the rotation loop.
            leAdvertiser.startAdvertisingSet(
                parameters,
                advertiseData(beacon, currentSlot(beacon)),
                null, null, null,
                callback,
            )
            advertiser = leAdvertiser
        } catch (_: SecurityException) {
            // Returning here means no rotation coroutine is launched when the request itself is
            // refused.
            _state.value = AdvertiserState.Failed("Permite el acceso a dispositivos cercanos para emitir la señal.")
            return
        }

        // Rotar el payload al cambiar de franja.
        rotation = scope.launch {
            // Worked example: clock 65 000 ms with 30-second slots gives slotMs 30 000, 65 000 %
            // 30 000 = 5 000, so it waits 25 000 ms plus the margin.
            while (isActive) {
                val nowMs = System.currentTimeMillis() + beacon.clockOffsetMillis
                val slotMs = beacon.slotSeconds * 1000L
                val msUntilNextSlot = slotMs - nowMs % slotMs
                // The extra 50 ms makes the wake-up land just past the boundary, so currentSlot,
                // read again below, already returns the new slot.
                delay(msUntilNextSlot + 50)
                try {
                    advertisingSet?.setAdvertisingData(advertiseData(beacon, currentSlot(beacon)))
                } catch (_: SecurityException) {
                    _state.value = AdvertiserState.Failed("Se retiró el permiso de dispositivos cercanos.")
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun stop() {
        stopRotation()
        try {
            advertiser?.stopAdvertisingSet(callback)
        } catch (_: SecurityException) {
            // permiso retirado en caliente: no se puede detener el set
        }
        // Cleared even when stopping threw, so the next start begins from a blank state.
        advertiser = null
        advertisingSet = null
        _state.value = AdvertiserState.Idle
    }

    private fun stopRotation() {
        rotation?.cancel()
        rotation = null
    }

    /**
     * Uses the same shifted clock as the rotation loop, so the encoded slot matches the boundary
     * the loop waited for.
     */
    private fun currentSlot(beacon: TeacherBeacon): Long =
        BeaconCodec.currentSlot(System.currentTimeMillis() + beacon.clockOffsetMillis, beacon.slotSeconds)

    /**
     * Device name and TX power are omitted to keep the packet within the legacy 31-byte limit.
     */
    private fun advertiseData(beacon: TeacherBeacon, slot: Long): AdvertiseData =
        AdvertiseData.Builder()
            .setIncludeDeviceName(false)
            .setIncludeTxPowerLevel(false)
            .addManufacturerData(BeaconCodec.MANUFACTURER_ID, BeaconCodec.encode(beacon.key, beacon.beaconId, slot))
            .build()

    /**
     * For example, TOO_MANY_ADVERTISERS yields the "busy" message, and any unlisted status falls
     * back to the generic QR hint.
     */
    private fun failureMessage(status: Int): String = when (status) {
        AdvertisingSetCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED -> UNSUPPORTED
        AdvertisingSetCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS ->
            "El Bluetooth del teléfono está ocupado. Apágalo y enciéndelo, y vuelve a intentar."
        else -> "No se pudo emitir la señal Bluetooth. Vuelve a intentar o usa el código QR."
    }

    private companion object {
        const val UNSUPPORTED =
            "Este teléfono no puede emitir la señal Bluetooth. Usa el código QR del panel."
    }
}
