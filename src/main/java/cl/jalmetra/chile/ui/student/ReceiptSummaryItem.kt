package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import cl.jalmetra.chile.domain.model.StudentReceipts

/** Content of the summary item at the top of the receipt list. */
@Suppress("ktlint:standard:function-signature")
@Composable
internal fun LazyItemScope.ReceiptSummaryItem(data: StudentReceipts) {
    // The card is built only from the data passed in.
    SummaryCard(data)
}
