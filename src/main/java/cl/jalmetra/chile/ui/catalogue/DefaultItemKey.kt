package cl.jalmetra.chile.ui.catalogue

/**
 * Vorgabe-Lambda für items: liefert für jedes Element null.
 */
object DefaultItemKey : (Any?) -> Void? {
    /**
     * Returning null for every element gives no element a key of its own.
     */
    override fun invoke(p1: Any?): Void? = null
}
