package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cl.jalmetra.chile.domain.model.Receipt

/** Content of one receipt row in the list. */
@Suppress("ktlint:standard:function-signature")
@Composable
internal fun LazyItemScope.ReceiptItemContent(
    items: List<Receipt>,
    state: ReceiptsUiState,
    onOpen: (String) -> Unit,
    index: Int,
) {
    // The index must fall within items.
    val receipt = items[index]
    val isNew = state.isNew(receipt)
    // Keyed on onOpen and receipt, so ReceiptRow gets the same click lambda until either
    // changes.
    val onClick = remember(onOpen, receipt) { { onOpen(receipt.number) } }
    ReceiptRow(
        receipt = receipt,
        isNew = isNew,
        onClick = onClick,
    )
}
