/*
 * Stores one photo index; each invoke passes it to onPhotoClick.
 */
package cl.jalmetra.chile.ui.student

internal class PhotoClickAction(
    private val onPhotoClick: (Int) -> Unit,
    private val index: Int,
) : Function0<Unit> {
    override fun invoke() {
        onPhotoClick(index)
    }
}
