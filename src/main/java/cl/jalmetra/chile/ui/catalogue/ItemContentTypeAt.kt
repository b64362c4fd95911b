package cl.jalmetra.chile.ui.catalogue

/**
 * Liefert den Inhaltstyp des Elements an einem Index.
 */
class ItemContentTypeAt(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    /**
     * As with the key lookup, an index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
