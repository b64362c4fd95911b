/*
 * Turns a per-item key function into one that takes an index.
 */
package cl.jalmetra.chile.ui.student

class HomeScreenItemsKey(private val key: (QuickAction) -> Any, private val items: List<QuickAction>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
