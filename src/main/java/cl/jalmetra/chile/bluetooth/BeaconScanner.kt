package cl.jalmetra.chile.bluetooth

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import cl.jalmetra.chile.domain.model.BeaconSignal
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Busca, durante algunos segundos, anuncios BLE de beacons y devuelve las señales
 * encontradas como [BeaconSignal], ordenadas por intensidad.
 */
@Singleton
class BeaconScanner @Inject constructor(@ApplicationContext private val context: Context) {

    suspend fun scan(timeoutMs: Long = SCAN_TIMEOUT_MS): BeaconScanOutcome {
        val adapter =
            BluetoothSupport.adapter(context)
                ?: return BeaconScanOutcome.Unavailable(
                    "Este teléfono no tiene Bluetooth. Usa el código QR.",
                )
        if (!adapter.isEnabled) {
            return BeaconScanOutcome.Unavailable("Activa el Bluetooth para marcar tu asistencia.")
        }
        val scanner =
            adapter.bluetoothLeScanner
                ?: return BeaconScanOutcome.Unavailable(
                    "No se pudo usar el Bluetooth. Usa el código QR.",
                )

        // Scan callbacks write this map and scan reads it, so every access locks on found. The map
        // holds one entry per beaconId.
        val found = LinkedHashMap<String, BeaconSignal>()
        val firstSignal = CompletableDeferred<Unit>()
        val failed = AtomicBoolean(false)

        val callback =
            object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult) = handle(result)

                override fun onBatchScanResults(results: MutableList<ScanResult>) =
                    results.forEach(::handle)

                override fun onScanFailed(errorCode: Int) {
                    failed.set(true)
                    // Completing here ends the wait at once instead of running out the full
                    // timeout.
                    firstSignal.complete(Unit)
                }

                private fun handle(result: ScanResult) {
                    val payload = result.scanRecord?.getManufacturerSpecificData(BeaconCodec.MANUFACTURER_ID)
                    // Results without decodable data are dropped and do not end the wait.
                    val signal = BeaconCodec.decode(payload, result.rssi) ?: return
                    // Por beacon se conserva el slot más alto; con un slot igual o mayor se
                    // guarda la intensidad máxima vista.
                    synchronized(found) {
                        val prev = found[signal.beaconId]
                        found[signal.beaconId] =
                            when {
                                prev == null -> signal
                                signal.slot >= prev.slot -> signal.copy(rssi = maxOf(signal.rssi, prev.rssi))
                                else -> prev
                            }
                    }
                    // Only the first completion has effect. Later results just update the map.
                    firstSignal.complete(Unit)
                }
            }

        // LOW_LATENCY: lectura rápida.
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()

        try {
            scanner.startScan(null, settings, callback)
            // Espera hasta el primer hallazgo o hasta agotar el tiempo.
            withTimeoutOrNull(timeoutMs) { firstSignal.await() }
            // Settling runs only after a real find. After a timeout with nothing found, or after a
            // scan failure, it returns at once. The worst case is therefore timeoutMs plus
            // SETTLE_MS, for example 12,000 + 1,500 = 13,500 ms.
            if (!failed.get() && synchronized(found) { found.isNotEmpty() }) delay(SETTLE_MS)
        } catch (_: SecurityException) {
            // Sin permiso de escaneo se ofrece el respaldo.
            return BeaconScanOutcome.Unavailable(
                "Permite el acceso a dispositivos cercanos para marcar tu asistencia.",
            )
        } finally {
            // El stopScan va en su propio runCatching para que nunca tape la causa real.
            runCatching { scanner.stopScan(callback) }
        }
        // This is sorted by strongest signal first, as Found promises.
        val signals = synchronized(found) { found.values.sortedByDescending { it.rssi } }
        // Signals found before a failure still count, so a failure is reported only when nothing
        // was found.
        return when {
            signals.isNotEmpty() -> BeaconScanOutcome.Found(signals)
            failed.get() ->
                BeaconScanOutcome.Unavailable(
                    "No se pudo buscar la señal Bluetooth. Usa el código QR.",
                )
            else -> BeaconScanOutcome.NotFound
        }
    }

    private companion object {
        // Tiempo máximo de espera del primer hallazgo.
        const val SCAN_TIMEOUT_MS = 12_000L

        // Tras el primer hallazgo se sigue escuchando un instante, para que gane la señal
        // más intensa y no la más temprana.
        const val SETTLE_MS = 1_500L
    }
}
