/*
 * A Compose screen for a teacher's phone that first pairs with a class by scanning a QR code, then
 * broadcasts a Bluetooth attendance signal and shows its progress. TeacherBeaconScreen reads two
 * flows from TeacherBeaconViewModel: the UI state (beacon, status, closed, error, isLinking) and
 * the advertiser state. When a beacon id appears, an effect runs the Bluetooth permission gate,
 * which then calls viewModel.startBroadcast. While the advertiser reports Advertising, the screen
 * is kept on. Private helpers draw the pulsing ring, the present counter, and the explanation and
 * error lines.
 */
package cl.jalmetra.chile.ui.teacher

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.BluetoothSearching
import androidx.compose.material.icons.outlined.Bluetooth
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.bluetooth.AdvertiserState
import cl.jalmetra.chile.bluetooth.BluetoothSupport
import cl.jalmetra.chile.bluetooth.rememberBluetoothGate
import cl.jalmetra.chile.core.formatTime
import cl.jalmetra.chile.ui.auth.AuthIconTile
import cl.jalmetra.chile.ui.auth.AuthPage
import cl.jalmetra.chile.ui.auth.AuthTitle
import cl.jalmetra.chile.ui.components.GoldPillButton
import cl.jalmetra.chile.ui.student.launchQrScanner
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.Success
import cl.jalmetra.chile.ui.theme.TextSecondary
import cl.jalmetra.chile.ui.theme.Warning

@Composable
fun TeacherBeaconScreen(
    onBack: () -> Unit,
    viewModel: TeacherBeaconViewModel = hiltViewModel(),
) {
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    val advertiserState by viewModel.advertiserState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Arrancar la emisión pasando por la compuerta de permisos de anuncio
    // Bluetooth.
    val startBroadcast = rememberBluetoothGate(
        permissions = BluetoothSupport.advertisePermissions(),
        false,
        onReady = viewModel::startBroadcast,
        onUnavailable = viewModel::onBluetoothUnavailable,
    )

    // En cuanto la clase queda vinculada, se emite sola.
    val beaconId = uiState.beacon?.beaconId
    // Keyed on beaconId, so the broadcast starts once per new id rather than on every
    // recomposition. A null id does nothing, and pairing with a different class starts a new
    // broadcast.
    LaunchedEffect(beaconId) {
        if (beaconId != null) startBroadcast()
    }

    // Mantener la pantalla despierta mientras se emite.
    val view = LocalView.current
    // Only Advertising counts as broadcasting. Failed and any other advertiser state count as not
    // broadcasting for the ring, the texts and the keep-screen-on flag.
    val broadcasting = advertiserState is AdvertiserState.Advertising
    // When broadcasting flips, onDispose clears the flag before the new effect sets it. Leaving
    // the screen also clears it, so keepScreenOn never outlives this composable.
    DisposableEffect(broadcasting) {
        view.keepScreenOn = broadcasting
        onDispose { view.keepScreenOn = false }
    }

    // The back action stops the signal before navigating away, so leaving through back does not
    // leave the phone advertising.
    AuthPage(onBack = {
        viewModel.stop()
        onBack()
    }) {
        Spacer(Modifier.height(18.dp))

        val beacon = uiState.beacon
        // A null beacon means no class is paired yet. Only the scan UI is shown in that case.
        if (beacon == null) {
            // ---- Vinculación: escanear el código QR ----
            AuthIconTile(icon = Icons.Outlined.QrCodeScanner, accent = Gold500)
            Spacer(Modifier.height(22.dp))
            AuthTitle(first = "Vincular", highlight = "teléfono")
            Spacer(Modifier.height(12.dp))
            Explanation("Escanea el código de vinculación.")
            ErrorLine(uiState.error)
            Spacer(Modifier.height(22.dp))
            // The button stays enabled while linking and shows loading from isLinking instead. A
            // scanned code goes to onPairingScanned and a scanner failure goes to onScanError.
            GoldPillButton(
                text = "Escanear código de vinculación",
                onClick = { launchQrScanner(context, viewModel::onPairingScanned, viewModel::onScanError) },
                icon = Icons.Outlined.QrCodeScanner,
                enabled = true,
                loading = uiState.isLinking,
            )
            // Returning from the AuthPage content skips the live section, so beacon is known to be
            // non-null for the rest of the block.
            return@AuthPage
        }

        // ---- Emisión en vivo ----
        BroadcastPulse(active = broadcasting && !uiState.closed)

        Spacer(Modifier.height(22.dp))
        Text(
            text = when {
                // The cases are checked in order, so closed wins over broadcasting. A closed
                // session reads as closed even if the advertiser still reports Advertising.
                uiState.closed -> "Asistencia cerrada"
                broadcasting -> "Emitiendo la señal de asistencia"
                advertiserState is AdvertiserState.Failed -> "No se pudo emitir la señal"
                else -> "Preparando la señal…"
            },
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(6.dp))
        // A blank title falls back to "Clase", and a blank promotion name is dropped. For example,
        // title "" with promotion "A" gives "Clase · A", and title "Historia" with a blank
        // promotion gives just "Historia".
        Text(
            text = listOf(
                beacon.title.ifBlank { "Clase" },
                beacon.promotionName,
            ).filter { it.isNotBlank() }.joinToString(" · "),
            color = Gold500,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        (uiState.status?.attendanceExpiresAt ?: beacon.attendanceExpiresAt)?.let { expiresAt ->
            if (!uiState.closed) {
                // The expiry time prefers the live status value over the beacon's own value.
                // Nothing is shown if both are null or the session is closed.
                Text(
                    text = "Abierta hasta las ${expiresAt.formatTime()}",
                    modifier = Modifier.padding(top = 4.dp),
                    color = TextSecondary,
                    fontSize = 14.sp,
                )
            }
        }

        Spacer(Modifier.height(20.dp))
        // presentCount stays null until a status arrives, and the counter shows a dash until then.
        PresentCounter(uiState.status?.presentCount)

        Spacer(Modifier.height(16.dp))
        Explanation(
            when {
                // The same order as the title applies here. A Failed advertiser falls into the
                // last case, which asks the user to enable Bluetooth and grant the nearby-devices
                // permission.
                uiState.closed ->
                    "La asistencia se cerró desde el panel. Para la próxima clase, vincula de nuevo el teléfono."
                broadcasting ->
                    "Deja esta pantalla abierta y el teléfono en la sala (alcance de unos 10 metros) hasta que todos marquen."
                else ->
                    "Activa el Bluetooth y permite «Dispositivos cercanos» cuando el teléfono lo pida."
            },
        )

        // advError is non-null only when the advertiser is in the Failed state.
        val advError = (advertiserState as? AdvertiserState.Failed)?.message
        // The view model's error takes precedence, so only one error line is shown even when both
        // exist.
        ErrorLine(uiState.error ?: advError)

        Spacer(Modifier.height(22.dp))
        // Retry appears only while the session is open and something failed. It reuses the gated
        // startBroadcast, so permissions are checked again before advertising.
        if (!uiState.closed &&
            (advertiserState is AdvertiserState.Failed || uiState.error != null)
        ) {
            GoldPillButton(
                text = "Volver a intentar",
                onClick = startBroadcast,
                icon = Icons.Outlined.Bluetooth,
                enabled = true,
            )
            Spacer(Modifier.height(8.dp))
        }
        // Both labels run the same stop action; only the text changes once attendance is closed.
        TextButton(onClick = viewModel::stop) {
            Icon(Icons.Rounded.Stop, null, modifier = Modifier.size(18.dp), tint = TextSecondary)
            Spacer(Modifier.width(6.dp))
            Text(if (uiState.closed) "Vincular otra clase" else "Detener la señal", color = TextSecondary)
        }
    }
}

/**
 * Anillo que pulsa mientras se emite la señal.
 */
@Composable
private fun BroadcastPulse(active: Boolean) {
    // The transition runs even when the ring is inactive, but only the outer ring reads its value.
    val transition = rememberInfiniteTransition(label = "pulse")
    // The scale moves linearly from 0.85 to 1.25 over 1400 ms, then jumps back to the start,
    // producing an outward wave.
    val scale by transition.animateFloat(
        initialValue = 0.85f,
        targetValue = 1.25f,
        animationSpec = infiniteRepeatable(
            animation = tween(1400, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "wave",
    )
    // The ring is green while actively emitting and uses the warning color otherwise, including
    // when closed.
    val tint = if (active) Success else Warning
    Box(modifier = Modifier.size(150.dp), contentAlignment = Alignment.Center) {
        if (active) {
            // The ring's alpha is 1.3 minus the scale, clamped to 0..1. At scale 0.85 it is 0.45,
            // and at 1.25 it is 0.05, so the ring fades as it grows.
            Box(
                modifier = Modifier
                    .size(110.dp)
                    .scale(scale)
                    .clip(CircleShape)
                    .border(2.dp, tint.copy(alpha = (1.3f - scale).coerceIn(0f, 1f)), CircleShape),
            )
        }
        Box(
            modifier = Modifier
                .size(96.dp)
                .clip(CircleShape)
                .background(Navy800)
                .border(2.dp, tint, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = if (active) Icons.AutoMirrored.Outlined.BluetoothSearching
                else Icons.Outlined.Bluetooth,
                contentDescription = null,
                modifier = Modifier.size(46.dp),
                tint = tint,
            )
        }
    }
}

/** Contador de estudiantes presentes. */
@Composable
private fun PresentCounter(count: Int?) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Navy800)
            .padding(horizontal = 22.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = count?.toString() ?: "–",
            color = Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Spacer(Modifier.width(10.dp))
        // Only a count of exactly 1 uses the singular. A count of 0 and a null count both use the
        // plural.
        Text(
            text = if (count == 1) "estudiante\npresente" else "estudiantes\npresentes",
            color = TextSecondary,
            fontSize = 13.sp,
            lineHeight = 16.sp,
        )
    }
}

@Composable
private fun Explanation(text: String) {
    Text(
        text = text,
        color = TextSecondary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun ErrorLine(text: String?) {
    // A null error renders nothing, including no top padding, so the layout does not shift until
    // an error appears.
    if (text != null) {
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            color = Danger,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
