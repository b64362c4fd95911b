/*
 * Holds a post photo whose optional pixel size yields an aspect ratio.
 */
package cl.jalmetra.chile.domain.model

data class PostPhoto(
    val id: String,
    val url: String,
    val width: Int? = null,
    val height: Int? = null,
) {
    /**
     * Null unless both sides are positive; for example, 1200 by 800 gives 1.5.
     */
    val aspectRatio: Float?
        get() = if (width != null && height != null && width > 0 && height > 0) {
            width.toFloat() / height.toFloat()
        } else {
            null
        }
}
