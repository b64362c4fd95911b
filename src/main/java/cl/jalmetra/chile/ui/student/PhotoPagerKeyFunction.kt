/*
 * Turns a key built from index and URL into one that needs only the index.
 */
package cl.jalmetra.chile.ui.student

class PhotoPagerKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<String>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
