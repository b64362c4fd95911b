/*
 * Reads items[index], so a bad index throws, and always returns null.
 */
package cl.jalmetra.chile.ui.student

class PhotoPagerNullContentType(
    private val items: List<String>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
