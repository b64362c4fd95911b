/*
 * Renders the payment sheet from a PayUiState and sends every user action to a PayViewModel.
 * PaySheet wraps the view model's methods in one remembered PayActions bundle and passes it, with
 * the state, to PaySheetContent, which only reads state and calls those actions. The content shows
 * exactly one view, chosen in priority order: a finished order's result, a pending order awaiting
 * confirmation, loading or a load error, a settled account, or the payment form. Both exits from
 * the result view call dismissResult first, so the next opening does not show the old result.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachMoney
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.domain.model.OrderStatus
import cl.jalmetra.chile.ui.components.InfoRow
import cl.jalmetra.chile.ui.components.JalmeTraTextField
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.Success
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * Hoja «Pagar»: monto de la cuota, pago en la página de pago y seguimiento de la orden.
 * Cerrar descarta el resultado mostrado.
 */
@Composable
fun PaySheet(
    state: PayUiState,
    viewModel: PayViewModel,
    onClose: () -> Unit,
    onOpenReceipts: () -> Unit = onClose,
) {
    // Keyed on the view model and both callbacks, so the bundle and its lambdas keep the same
    // identity across recompositions and are rebuilt only when one of them changes. Retry maps to
    // open, which serves both a failed order and a failed load. When no receipts destination is
    // passed, onOpenReceipts defaults to the raw onClose, so dismissResult still runs exactly
    // once.
    val actions = remember(viewModel, onClose, onOpenReceipts) {
        PayActions(
            onAmountChange = viewModel::onAmountChange,
            onSaveCardChange = viewModel::onSaveCardChange,
            onPay = viewModel::pay,
            onRemoveCard = viewModel::removeCard,
            onRetry = viewModel::open,
            onOpenReceipts = { viewModel.dismissResult(); onOpenReceipts() },
            onClose = { viewModel.dismissResult(); onClose() },
        )
    }
    PaySheetContent(state, actions)
}

@Composable
private fun PaySheetContent(state: PayUiState, actions: PayActions) {
    Text("Pagar cuota", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
    val info = state.info
    val order = state.result
    // Branch order matters: a result hides a pending order, and a pending order hides the form
    // even when info is loaded.
    when {
        order != null -> {
            // ---- Resultado de la orden ----
            val paid = order.status == OrderStatus.PAID
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    if (paid) Icons.Outlined.CheckCircle else Icons.Outlined.ErrorOutline,
                    null,
                    Modifier.size(52.dp),
                    tint = if (paid) Success else Danger,
                )
                Text(
                    if (paid) "Pago recibido: ${formatClp(order.amount)}" else "El pago no se completó",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                if (order.message.isNotBlank()) Text(order.message, color = TextSecondary)
            }
            if (paid) {
                Button(onClick = actions.onOpenReceipts, modifier = Modifier.fillMaxWidth()) { Text("Ver mis comprobantes") }
            } else {
                Button(onClick = actions.onRetry, modifier = Modifier.fillMaxWidth()) { Text("Intentar de nuevo") }
            }
            OutlinedButton(onClick = actions.onClose, modifier = Modifier.fillMaxWidth()) { Text("Cerrar", color = Gold500) }
        }
        state.waitingOrder != null -> {
            // ---- Esperando la confirmación de la página de pago ----
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(Modifier.size(20.dp), color = Gold500, strokeWidth = 2.dp)
                Spacer(Modifier.width(12.dp))
                Text("Esperando la confirmación del pago…")
            }
            Text("Orden N° ${state.waitingOrder}", color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
        // With no account info yet, a spinner shows while loading; otherwise the view model's
        // error, or a fallback text, appears with a retry that calls open.
        info == null -> {
            if (state.isLoading) {
                CircularProgressIndicator(color = Gold500)
            } else {
                Text(state.error ?: "No se pudo cargar tu estado de cuenta.", color = Danger)
                OutlinedButton(onClick = actions.onRetry) { Text("Reintentar", color = Gold500) }
            }
        }
        // A zero or negative balance leaves nothing to pay, so neither the form nor the pay button
        // is shown.
        info.balance <= 0 -> {
            InfoRow("Total", formatClp(info.total))
            InfoRow("Pagado", formatClp(info.paid))
            Text("No tienes saldo pendiente.", color = Success, fontWeight = FontWeight.SemiBold)
        }
        else -> {
            // ---- Formulario ----
            InfoRow("Total", formatClp(info.total))
            InfoRow("Pagado", formatClp(info.paid))
            InfoRow("Saldo", formatClp(info.balance))
            // Disabled while a payment is running, so the amount cannot change during it.
            JalmeTraTextField(
                value = state.amountText,
                onValueChange = actions.onAmountChange,
                label = "Monto a pagar (vacío = saldo)",
                leadingIcon = Icons.Outlined.AttachMoney,
                modifier = Modifier.fillMaxWidth(),
                error = state.amountError,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                enabled = !state.isPaying,
            )
            // The shown minimum is never below 1: a minAmount of 0 or -5 is displayed as
            // formatClp(1), while 3000 stays 3000. The maximum is the whole balance.
            Text(
                "Mínimo ${formatClp(info.minAmount.coerceAtLeast(1L))} · máximo ${formatClp(info.balance)}",
                color = TextSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            // A payment error appears above the card row and the button, and the form stays
            // usable.
            state.error?.let { Text(it, color = Danger, style = MaterialTheme.typography.bodyMedium) }
            // With a saved card the student can only remove it; without one, the checkbox sets
            // whether the card used now is kept.
            val card = info.savedCard
            if (card != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.CreditCard, null, tint = Gold500)
                    Spacer(Modifier.width(8.dp))
                    Text(card.display, Modifier.weight(1f))
                    TextButton(onClick = actions.onRemoveCard, enabled = !state.isPaying) { Text("Quitar", color = Danger) }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = state.saveCard, onCheckedChange = actions.onSaveCardChange)
                    Text("Guardar la tarjeta para pagar en un clic", style = MaterialTheme.typography.bodyMedium)
                }
            }
            Spacer(Modifier.height(4.dp))
            // PayFormButtonContent builds the button's label from the state and the saved card.
            // The label is drawn inside the button's content scope by invoking it with itself as
            // receiver.
            val content = PayFormButtonContent(state, card)
            Button(
                onClick = actions.onPay,
                enabled = !state.isPaying,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Gold500, contentColor = Navy950),
            ) {
                with(content) { invoke() }
            }
        }
    }
}
