package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.Receipt

/** Key of the receipt at a given list index. */
@Suppress("ktlint:standard:function-signature")
internal class ReceiptKeyAt(
    private val key: (Receipt) -> Any,
    private val items: List<Receipt>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException, with no fallback key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
