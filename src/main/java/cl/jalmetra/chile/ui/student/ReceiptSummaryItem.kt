package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import cl.jalmetra.chile.domain.model.StudentReceipts

/** Content of the summary item at the top of the receipt list. */
@Suppress("ktlint:standard:function-signature")
private class ReceiptSummaryItem(private val data: StudentReceipts) :
    @Composable (LazyItemScope.() -> Unit) {
    /**
     * The card is built only from the data captured at construction, so it changes only when a new
     * instance is made.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SummaryCard(data)
    }
}
