package cl.jalmetra.chile.ui.student

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cl.jalmetra.chile.core.formatDateTime
import cl.jalmetra.chile.core.formatPercent
import cl.jalmetra.chile.domain.model.AttendanceStatus
import cl.jalmetra.chile.ui.components.ErrorBox
import cl.jalmetra.chile.ui.components.InfoRow
import cl.jalmetra.chile.ui.components.LoadingBox
import cl.jalmetra.chile.ui.components.PrimaryButton
import cl.jalmetra.chile.ui.components.SectionCard
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Success
import cl.jalmetra.chile.ui.theme.TextSecondary
import cl.jalmetra.chile.ui.theme.Warning

/**
 * Pestaña «Asistencia»: resumen, próximas clases e historial. Marcar abre la hoja de marcación;
 * el QR se puede escanear directo desde aquí.
 */
@Composable
fun AttendanceScreen(
    viewModel: AttendanceViewModel,
    onMark: () -> Unit,
    onScanQr: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Un fallo del QR se avisa una sola vez; el mensaje de la hoja se mantiene.
    LaunchedEffect(state.failure) {
        state.failure?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            viewModel.messageShown()
        }
    }

    Column(modifier.fillMaxSize()) {
        Column(Modifier.statusBarsPadding().padding(start = 20.dp, top = 18.dp, end = 20.dp, bottom = 6.dp)) {
            Text("Asistencia", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineSmall)
            Text(
                "Tu asistencia a clases y el mínimo para certificarte",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        val details = state.details
        when {
            state.isLoading && details == null -> LoadingBox()
            details == null -> ErrorBox(state.error ?: "No se pudo cargar tu asistencia.", viewModel::load)
            else -> PullToRefreshBox(state.isLoading, viewModel::load, Modifier.fillMaxSize()) {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item {
                        val s = details.summary
                        SectionCard("Resumen") {
                            InfoRow("Asistencia", formatPercent(s.attendancePercent))
                            InfoRow("Mínimo exigido", formatPercent(s.minAttendancePercent))
                            InfoRow("Clases realizadas", "${s.heldSessions} de ${s.plannedSessions}")
                            InfoRow("Presente · justificadas", "${s.present} · ${s.excused}")
                            InfoRow("Inasistencias", "${s.absences} (te quedan ${s.absencesRemaining})")
                            Text(
                                if (s.eligibleForCertificate) "Cumples con la asistencia para certificarte."
                                else "Aún no cumples con la asistencia para certificarte.",
                                color = if (s.eligibleForCertificate) Success else Warning,
                                style = MaterialTheme.typography.bodySmall,
                                modifier = Modifier.padding(top = 6.dp),
                            )
                        }
                    }
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            PrimaryButton("Marcar asistencia", onMark, isLoading = state.bluetoothStep != null)
                            OutlinedButton(
                                onClick = onScanQr,
                                enabled = !state.isScanning,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                Icon(Icons.Outlined.QrCodeScanner, null, tint = Gold500)
                                Spacer(Modifier.width(8.dp))
                                Text("Escanear código QR", color = Gold500)
                            }
                        }
                    }
                    if (details.upcoming.isNotEmpty()) {
                        item {
                            SectionCard("Próximas clases") {
                                details.upcoming.forEach { session ->
                                    InfoRow(session.title, session.startsAt?.formatDateTime() ?: "Por confirmar")
                                }
                            }
                        }
                    }
                    item {
                        Text("Historial", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    }
                    if (details.history.isEmpty()) {
                        item { Text("Aún no hay clases registradas.", color = TextSecondary) }
                    }
                    items(details.history, key = { it.meetingId }) { entry ->
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(entry.title, fontWeight = FontWeight.SemiBold)
                                entry.startsAt?.let {
                                    Text(it.formatDateTime(), color = TextSecondary, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                            val (label, color) = when (entry.status) {
                                AttendanceStatus.PRESENT -> "Presente" to Success
                                AttendanceStatus.EXCUSED -> "Justificada" to Warning
                                AttendanceStatus.ABSENT -> "Ausente" to Danger
                            }
                            Text(label, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
                        }
                    }
                }
            }
        }
    }
}
