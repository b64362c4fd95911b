/*
 * Supplies a content-type function that gives every list item the same null type.
 */
package cl.jalmetra.chile.ui.student

/**
 * Returns null for every item, whatever its value.
 */
object PostListNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
