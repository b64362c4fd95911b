package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bluetooth
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cl.jalmetra.chile.ui.components.GoldPillButton
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Success
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * Hoja «Marcar asistencia»: Bluetooth por defecto y el QR como respaldo (destacado cuando el
 * Bluetooth falla). Con la asistencia marcada muestra el ticket.
 */
@Composable
fun AttendanceSheet(
    state: AttendanceUiState,
    onBluetooth: () -> Unit,
    onScanQr: () -> Unit,
    onClose: () -> Unit,
) {
    val success = state.success
    if (success != null) {
        // ---- Ticket ----
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Outlined.CheckCircle, null, Modifier.size(56.dp), tint = Success)
            Text(
                if (success.alreadyRecorded) "Tu asistencia ya estaba registrada" else "¡Asistencia registrada!",
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center,
            )
            Text(success.sessionTitle, color = Gold500, textAlign = TextAlign.Center)
        }
        GoldPillButton(text = "Listo", onClick = onClose, modifier = Modifier.fillMaxWidth())
        return
    }

    val busy = state.bluetoothStep != null || state.isScanning
    Text("Marcar asistencia", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
    Text(
        "Acércate al profesor con el Bluetooth encendido. Si no encontramos la señal, escanea el código QR de la clase.",
        color = TextSecondary,
        style = MaterialTheme.typography.bodyMedium,
    )
    val step = when {
        state.bluetoothStep == BluetoothStep.SEARCHING -> "Buscando la señal de la clase…"
        state.bluetoothStep == BluetoothStep.SENDING -> "Registrando tu asistencia…"
        state.isScanning -> "Enviando el código…"
        else -> null
    }
    if (step != null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(Modifier.size(18.dp), color = Gold500, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
            Text(step, color = TextSecondary)
        }
    }
    state.message?.let { Text(it, color = Danger, style = MaterialTheme.typography.bodyMedium) }

    // Con la sugerencia del QR, el QR pasa a ser la acción principal.
    if (state.suggestQr) {
        GoldPillButton(
            text = "Escanear código QR",
            onClick = onScanQr,
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy,
            icon = Icons.Outlined.QrCodeScanner,
        )
        OutlinedButton(onClick = onBluetooth, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
            Text("Reintentar con Bluetooth", color = Gold500)
        }
    } else {
        GoldPillButton(
            text = "Marcar con Bluetooth",
            onClick = onBluetooth,
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy,
            loading = state.bluetoothStep != null,
            icon = Icons.Outlined.Bluetooth,
        )
        OutlinedButton(onClick = onScanQr, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
            Text("Usar código QR", color = Gold500)
        }
    }
}
