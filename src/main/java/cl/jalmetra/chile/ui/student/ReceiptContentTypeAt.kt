package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.Receipt

/** Content type of the receipt at a given list index. */
@Suppress("ktlint:standard:function-signature")
internal class ReceiptContentTypeAt(
    private val contentType: (Receipt) -> Any?,
    private val items: List<Receipt>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; a null content type passes through
     * unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
