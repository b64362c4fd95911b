package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cl.jalmetra.chile.domain.model.Receipt

/** Content of one receipt row in the list. */
@Suppress("ktlint:standard:function-signature")
private class ReceiptItemContent(
    private val items: List<Receipt>,
    private val state: ReceiptsUiState,
    private val onOpen: (String) -> Unit,
) : @Composable (LazyItemScope.(Int) -> Unit) {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must fall within items; items and state stay fixed for this instance.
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
}
