package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.Receipt
import cl.jalmetra.chile.domain.model.StudentReceipts

/**
 * Immutable UI state for the receipts screen: a [seen] set tracks opened
 * receipts to tell new ones apart, and [selected] picks the selected receipt.
 */
data class ReceiptsUiState(
    val isLoading: Boolean = false,
    val data: StudentReceipts? = null,
    val error: String? = null,
    val seen: Set<String> = emptySet(),
    val selected: String? = null,
    val busy: ReceiptAction? = null,
    val message: String? = null,
) {
    /**
     * Null data reads as an empty list, so newCount is 0 and selectedReceipt is null.
     */
    val receipts: List<Receipt> get() = data?.receipts.orEmpty()

    /**
     * Example: receipts A, B, C with seen {B} gives 2.
     */
    val newCount: Int get() = receipts.count { it.number !in seen }

    /**
     * A selected number missing from receipts yields null; on duplicate numbers the first match
     * wins.
     */
    val selectedReceipt: Receipt? get() = selected?.let { n -> receipts.firstOrNull { it.number == n } }

    fun isNew(receipt: Receipt): Boolean = receipt.number !in seen
}
