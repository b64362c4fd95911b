package cl.jalmetra.chile.ui.catalogue

/**
 * Vorgabe-Lambda für items: liefert für jedes Element null.
 */
object DefaultContentType : (Any?) -> Void? {
    /**
     * Returning null for every element gives all elements the same content type.
     */
    override fun invoke(item: Any?): Void? = null
}
