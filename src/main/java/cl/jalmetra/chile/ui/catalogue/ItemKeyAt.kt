package cl.jalmetra.chile.ui.catalogue

/**
 * Liefert den Schlüssel des Elements an einem Index.
 */
class ItemKeyAt(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
