/*
 * Draws the receipts screen from a ReceiptsUiState and sends every user action to
 * ReceiptsViewModel, which produces the next state. The composable keeps nothing of its own beyond
 * remembered callbacks. A header, with a back button and a count of new receipts, sits above one
 * of four bodies, tried in order: the open receipt, a spinner, an error box, or a pull-to-refresh
 * list. One-off messages come through the view model's state flow and are shown as toasts, each
 * acknowledged with messageShown. SummaryCard and ReceiptRow draw the account summary and a single
 * receipt row, and ReceiptDetail holds the download and share buttons.
 */
package cl.jalmetra.chile.ui.student

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PictureAsPdf
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow

import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.domain.model.Receipt
import cl.jalmetra.chile.domain.model.StudentReceipts
import cl.jalmetra.chile.ui.components.BackSquareButton
import cl.jalmetra.chile.ui.components.ErrorBox
import cl.jalmetra.chile.ui.components.GoldChip
import cl.jalmetra.chile.ui.components.InfoRow
import cl.jalmetra.chile.ui.components.LoadingBox
import cl.jalmetra.chile.ui.components.PrimaryButton
import cl.jalmetra.chile.ui.components.SectionCard
import cl.jalmetra.chile.ui.theme.CardBorder
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy900
import cl.jalmetra.chile.ui.theme.PdfRed
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * «Comprobantes»: resumen de la cuenta y lista de comprobantes (los no vistos, marcados como
 * nuevos). Un comprobante abierto se descarga en PDF a Descargas o se comparte.
 */
@Composable
fun ReceiptsScreen(
    state: ReceiptsUiState,
    viewModel: ReceiptsViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is read during composition so the coroutine below can build toasts with it.
    val context = LocalContext.current
    // Cada mensaje del ViewModel se muestra una vez y se descarta.
    LaunchedEffect(viewModel) {
        // ReceiptMessageCollector receives this flow's collector and decides what each state
        // emits. Null emissions are dropped by filterNotNull.
        flow { viewModel.state.collect(ReceiptMessageCollector(this)) }
            .filterNotNull()
            .collect {
                Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                // Acknowledging after the toast lets the view model clear the message. That keeps
                // the same message from being toasted again on the next state.
                viewModel.messageShown()
            }
    }
    // Remembered per view model so the back handler and the buttons get the same callback objects
    // across recompositions.
    val close = remember(viewModel) { CloseReceipts(viewModel) }
    val onOpen = remember(viewModel) { OpenReceipt(viewModel) }
    // A non-null selectedReceipt switches the whole body to the detail view, whatever the loading
    // or error state.
    val selected = state.selectedReceipt
    // Con un comprobante abierto, atrás vuelve a la lista.
    BackHandler(enabled = selected != null, onBack = close)

    Column(modifier.fillMaxSize()) {
        Row(
            Modifier.statusBarsPadding().padding(start = 16.dp, top = 14.dp, end = 20.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The same button closes the detail first and only leaves the screen when no receipt
            // is open.
            BackSquareButton(onClick = if (selected != null) close else onBack)
            Spacer(Modifier.width(12.dp))
            Column {
                Text("Comprobantes", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineSmall)
                // A count of 0 shows a neutral subtitle and 1 uses the singular; any other count
                // is spelled out, e.g. 3 gives "3 comprobantes nuevos".
                Text(
                    when (state.newCount) {
                        0 -> "Tus pagos registrados"
                        1 -> "1 comprobante nuevo"
                        else -> "${state.newCount} comprobantes nuevos"
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        val data = state.data
        // The order matters. The detail wins over loading, and the full-screen spinner appears
        // only while nothing has loaded yet. Once data exists, a reload shows as the
        // pull-to-refresh indicator over the old list.
        when {
            selected != null -> ReceiptDetail(
                receipt = selected,
                busy = state.busy,
                onDownload = { viewModel.download(selected.number) },
                onShare = { viewModel.share(selected.number) },
            )
            state.isLoading && data == null -> LoadingBox()
            // Reached only when loading has stopped and there is still no data. With state.error
            // null, a fixed message is shown, and the retry callback goes to the view model.
            data == null -> ErrorBox(
                state.error ?: "No se pudieron cargar tus comprobantes.",
                remember(viewModel) { RetryReceiptsLoad(viewModel) },
            )
            else -> PullToRefreshBox(state.isLoading, remember(viewModel) { ReloadReceipts(viewModel) }, Modifier.fillMaxSize()) {
                val receipts = data.receipts
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The summary is always the first item, even when there are no receipts.
                    item(contentType = "summary") { ReceiptSummaryItem(data) }
                    if (receipts.isEmpty()) {
                        // This placeholder has no key or content type. It is shown together with,
                        // not instead of, the zero-count items call below.
                        item { Text("Aún no tienes comprobantes.", color = TextSecondary) }
                    }
                    // Each row is keyed by its receipt number, so numbers must be unique in the
                    // list: LazyColumn throws on duplicate keys. The content type comes from
                    // ReceiptItemDefaultContentType, which returns null for every item.
                    items(
                        count = receipts.size,
                        key = ReceiptKeyAt({ it.number }, receipts),
                        contentType = ReceiptContentTypeAt(ReceiptItemDefaultContentType, receipts),
                    ) { index ->
                        ReceiptItemContent(receipts, state, onOpen, index)
                    }
                }
            }
        }
    }
}

/** Resumen de la cuenta: curso, total, pagado y saldo. */
@Composable
internal fun SummaryCard(data: StudentReceipts) {
    // The course is the card title. The promotion row appears only when it is not blank, and a
    // blank totalLabel falls back to "Total".
    SectionCard(data.course) {
        InfoRow("Alumno", data.studentName)
        if (data.promotion.isNotBlank()) InfoRow("Promoción", data.promotion)
        InfoRow(data.totalLabel.ifBlank { "Total" }, formatClp(data.total))
        InfoRow("Pagado", formatClp(data.paid))
        InfoRow("Saldo", formatClp(data.debt))
    }
}

/** Fila de un comprobante; los no vistos llevan la marca «Nuevo». */
@Composable
internal fun ReceiptRow(receipt: Receipt, isNew: Boolean, onClick: () -> Unit) {
    // clip comes before background so the fill follows the rounded corners. clickable comes before
    // padding so the whole card, padding included, takes the tap.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Navy900)
            .border(1.dp, CardBorder, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.PictureAsPdf, null, Modifier.size(28.dp), tint = PdfRed)
        Spacer(Modifier.width(12.dp))
        // The weight gives the label column all the width left after the icon and the amount. A
        // long label is cut to one line with an ellipsis instead of pushing the amount off the
        // row.
        Column(Modifier.weight(1f)) {
            Text(receipt.label, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("N° ${receipt.number} · ${receipt.date}", color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(formatClp(receipt.amount), fontWeight = FontWeight.Bold)
            // isNew is decided by the caller; this row only shows the chip.
            if (isNew) GoldChip("Nuevo", Modifier.padding(top = 4.dp))
        }
    }
}

/**
 * Shows every field of one receipt in a scrolling column, with the reference row only when it is
 * not blank. busy tells which action, if any, is running: DOWNLOAD puts the download button in its
 * loading look, SHARE puts a spinner in place of the share icon. Share stays disabled while any
 * action is running.
 */
@Composable
private fun ReceiptDetail(receipt: Receipt, busy: ReceiptAction?, onDownload: () -> Unit, onShare: () -> Unit) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SectionCard("Comprobante N° ${receipt.number}") {
            InfoRow("Concepto", receipt.label)
            InfoRow("Fecha de pago", receipt.date)
            InfoRow("Medio de pago", receipt.method)
            InfoRow("Monto", formatClp(receipt.amount))
            if (receipt.reference.isNotBlank()) InfoRow("Referencia", receipt.reference)
            InfoRow("Emitido", receipt.issuedOn)
        }
        PrimaryButton("Descargar PDF", onDownload, isLoading = busy == ReceiptAction.DOWNLOAD)
        OutlinedButton(onClick = onShare, enabled = busy == null, modifier = Modifier.fillMaxWidth()) {
            if (busy == ReceiptAction.SHARE) {
                CircularProgressIndicator(Modifier.size(18.dp), color = Gold500, strokeWidth = 2.dp)
            } else {
                Icon(Icons.Outlined.Share, null, tint = Gold500)
            }
            Spacer(Modifier.width(8.dp))
            Text("Compartir", color = Gold500)
        }
    }
}
