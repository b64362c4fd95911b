package cl.jalmetra.chile.ui.student

/** Default content type of a list item: always `null`. */
@Suppress("ktlint:standard:function-signature")
internal object ReceiptItemDefaultContentType : (Any?) -> Any? {
    /**
     * Returning null for every argument gives all items the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
