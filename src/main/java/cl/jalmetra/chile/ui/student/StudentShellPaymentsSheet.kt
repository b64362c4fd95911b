/*
 * Draws the student's payment summary. StudentPaymentsContent connects PaymentsSheet to the view
 * models: the receipt count comes from the receipts state, and the two buttons open receipts or
 * the pay flow. PaymentsSheet itself only renders amounts and calls back.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.domain.model.StudentHome
import cl.jalmetra.chile.ui.components.InfoRow
import cl.jalmetra.chile.ui.components.PrimaryButton
import cl.jalmetra.chile.ui.theme.CardBorder
import cl.jalmetra.chile.ui.theme.Gold500

@Composable
internal fun StudentPaymentsContent(
    home: StudentHome?,
    receiptsViewModel: ReceiptsViewModel,
    sheet: MutableState<ShellSheet?>,
    stack: MutableState<List<SubScreen>>,
    payViewModel: PayViewModel,
    receiptsState: State<ReceiptsUiState>,
) {
    // The receipt count is the size of the current receipts list, read at composition, so it
    // updates when the state changes.
    PaymentsSheet(
        home = home,
        receiptCount = receiptsState.value.receipts.size,
        onOpenReceipts = { openReceipts(receiptsViewModel, sheet, stack) },
        onPay = { openPay(payViewModel, sheet) },
    )
}

/**
 * Cobros del curso: total, pagado y saldo del alumno, con el pago de una cuota y el acceso a
 * los comprobantes. Sin datos no dibuja nada.
 */
@Composable
fun PaymentsSheet(
    home: StudentHome?,
    receiptCount: Int,
    onOpenReceipts: () -> Unit,
    onPay: () -> Unit,
) {
    // Returns without drawing anything when home is null.
    val student = home?.student ?: return
    Text("Mis pagos", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
    InfoRow("Total del curso", formatClp(student.total))
    InfoRow("Pagado", formatClp(student.paid))
    InfoRow("Saldo pendiente", formatClp(student.balance))
    // Sin total no hay avance que mostrar.
    if (student.total > 0) {
        // Float division inside the total > 0 guard, so there is no division by zero. For example,
        // paid 150000 of total 300000 gives 0.5. Overpayment is clamped to 1 and negative values
        // to 0.
        LinearProgressIndicator(
            progress = { (student.paid.toFloat() / student.total).coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth(),
            color = Gold500,
            trackColor = CardBorder,
        )
    }
    // Con el saldo en cero no queda nada por pagar.
    if (student.balance > 0) PrimaryButton("Pagar una cuota", onPay)
    // This button is always shown, even when there are zero receipts. Its label includes the
    // count.
    OutlinedButton(onClick = onOpenReceipts, modifier = Modifier.fillMaxWidth()) {
        Text("Mis comprobantes ($receiptCount)", color = Gold500)
    }
}
