package cl.jalmetra.chile.ui.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.domain.model.OrderStatus
import cl.jalmetra.chile.ui.components.InfoRow
import cl.jalmetra.chile.ui.components.PrimaryButton
import cl.jalmetra.chile.ui.components.SectionCard
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Success
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * Estado del pago de una inscripción: consulta la orden mientras la pantalla está visible y
 * muestra pendiente, pagado o fallido. Pagado ofrece ingresar con el correo de la orden.
 */
@Composable
fun PaymentStatusScreen(
    onLogin: (String) -> Unit,
    onHome: () -> Unit,
    model: PaymentStatusViewModel = hiltViewModel(),
) {
    val state by model.state.collectAsStateWithLifecycle()

    // Polls while the screen is in composition; startPolling ignores a second call while a poll
    // runs, and ends on its own once the order leaves PENDING.
    DisposableEffect(model) {
        model.startPolling()
        onDispose { model.stopPolling() }
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val (title, message) = when (state.status) {
                OrderStatus.PENDING -> "Confirmando tu pago" to
                    "Termina el pago en la página que se abrió. Esta pantalla se actualiza sola."
                OrderStatus.PAID -> "¡Pago confirmado!" to
                    "Tu inscripción quedó lista. Ingresa con tu correo y la contraseña que elegiste."
                OrderStatus.EXPIRED -> "La orden expiró" to
                    "El plazo para pagar terminó. Puedes inscribirte de nuevo desde el catálogo."
                else -> "El pago no se completó" to
                    "No se realizó ningún cargo. Puedes intentarlo de nuevo desde el catálogo."
            }
            when (state.status) {
                OrderStatus.PENDING -> CircularProgressIndicator(color = Gold500, modifier = Modifier.size(56.dp))
                OrderStatus.PAID -> Icon(Icons.Outlined.CheckCircle, contentDescription = null, tint = Success, modifier = Modifier.size(64.dp))
                else -> Icon(Icons.Outlined.ErrorOutline, contentDescription = null, tint = Danger, modifier = Modifier.size(64.dp))
            }
            Spacer(Modifier.height(18.dp))
            Text(title, style = MaterialTheme.typography.headlineSmall, color = Color.White, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text(message, color = TextSecondary, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)

            state.order?.let { order ->
                Spacer(Modifier.height(20.dp))
                SectionCard(title = order.courseName.ifBlank { "Inscripción" }) {
                    InfoRow("Orden", order.commerceOrder)
                    if (order.amount > 0) InfoRow("Monto", formatClp(order.amount))
                    if (order.email.isNotBlank()) InfoRow("Correo", order.email)
                }
            }
            // The last polling error; a later successful answer clears it.
            state.error?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = Danger, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
            }

            Spacer(Modifier.height(24.dp))
            if (state.status == OrderStatus.PAID) {
                PrimaryButton("Ingresar", onClick = { onLogin(state.order?.email.orEmpty()) })
            }
            TextButton(onClick = onHome) { Text("Volver al catálogo", color = Gold500) }
        }
    }
}
