/*
 * Adapts a per-item content-type function to look up items by index.
 */
package cl.jalmetra.chile.ui.student

class HomeScreenItemsContentType(private val contentType: (QuickAction) -> Any?, private val items: List<QuickAction>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
