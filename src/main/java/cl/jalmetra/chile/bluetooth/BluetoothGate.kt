package cl.jalmetra.chile.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

/**
 * Puerta de entrada para usar el Bluetooth con seguridad: pide los permisos, luego revisa que
 * el Bluetooth esté encendido (pidiéndole al usuario activarlo si no) y solo entonces ejecuta
 * [onReady]. Devuelve un disparador que el usuario tapa para empezar.
 *
 * Cuando algo impide seguir, [onUnavailable] recibe un mensaje claro para mostrarlo en pantalla.
 */
@Composable
fun rememberBluetoothGate(
    permissions: Array<String>,
    checkLocation: Boolean,
    onReady: () -> Unit,
    onUnavailable: (String) -> Unit,
): () -> Unit {
    val context = LocalContext.current
    // Los callbacks de los launchers leen siempre la versión más reciente de onReady y
    // onUnavailable, no la capturada cuando se crearon.
    val currentReady = rememberUpdatedState(onReady)
    val currentUnavailable = rememberUpdatedState(onUnavailable)

    val requestBluetooth =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Se vuelve a preguntar al sistema si el Bluetooth quedó encendido.
            val adapter = BluetoothSupport.adapter(context)
            // The result code is ignored; the adapter is read again, so the flow continues only if
            // Bluetooth is actually on.
            if (adapter == null || !adapter.isEnabled) {
                currentUnavailable.value(
                    "Activa el Bluetooth para usar la asistencia por Bluetooth, o usa el código QR.",
                )
            } else {
                // Bluetooth turned on from the dialog goes through the same location check as when
                // it was already on.
                continueWhenEnabled(checkLocation, context, currentUnavailable, currentReady)
            }
        }

    val requestPermissions =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                results ->
            if (results.values.all { it }) {
                checkBluetooth(context, currentUnavailable, checkLocation, currentReady, requestBluetooth)
            } else {
                currentUnavailable.value(
                    "Sin el permiso de dispositivos cercanos no se puede usar el Bluetooth. " +
                        "Puedes usar el código QR.",
                )
            }
        }

    // Arrays compare by identity, so a new permissions array on each composition rebuilds the
    // trigger every time.
    return remember(context, permissions, checkLocation, requestBluetooth, requestPermissions) {
        {
            // Granted permissions skip the system dialog; an empty array counts as granted.
            if (BluetoothSupport.hasPermissions(context, permissions)) {
                checkBluetooth(context, currentUnavailable, checkLocation, currentReady, requestBluetooth)
            } else {
                requestPermissions.launch(permissions)
            }
        }
    }
}

/** Encendido el Bluetooth, revisa que la ubicación esté lista antes de empezar a escanear. */
private fun continueWhenEnabled(
    checkLocation: Boolean,
    context: Context,
    unavailable: State<(String) -> Unit>,
    ready: State<(() -> Unit)>,
) {
    // En algunas versiones de Android hay que tener la ubicación ENCENDIDA para poder buscar
    // la señal.
    if (checkLocation && BluetoothSupport.scanNeedsLocationService(context)) {
        // Reached only with Bluetooth on, so this is the last check before onReady.
        unavailable.value(
            "Activa la ubicación del teléfono: en tu versión de Android es necesaria para " +
                "buscar la señal Bluetooth.",
        )
        return
    }
    ready.value()
}

private fun checkBluetooth(
    context: Context,
    unavailable: State<(String) -> Unit>,
    checkLocation: Boolean,
    ready: State<(() -> Unit)>,
    requestBluetooth: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    val adapter = BluetoothSupport.adapter(context)
    // Null covers phones without Bluetooth LE; nothing else is asked in that case.
    if (adapter == null) {
        unavailable.value("Este teléfono no tiene Bluetooth. Usa el código QR.")
        return
    }
    if (adapter.isEnabled) {
        continueWhenEnabled(checkLocation, context, unavailable, ready)
        return
    }
    // Se le muestra al usuario el cuadro del sistema para encenderlo.
    // Si no se puede abrir, se le pide activarlo en los ajustes.
    runCatching { requestBluetooth.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)) }
        .onFailure {
            // Launching can throw, for example when no activity handles the request; the error
            // becomes this message instead of a crash.
            unavailable.value(
                "Activa el Bluetooth en los ajustes del teléfono y vuelve a intentar.",
            )
        }
}
