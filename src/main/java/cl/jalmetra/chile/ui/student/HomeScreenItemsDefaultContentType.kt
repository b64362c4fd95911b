package cl.jalmetra.chile.ui.student

/** Default content type: no content type for any item. */
object HomeScreenItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so no item declares a content type.
     */
    override fun invoke(item: Any?): Any? = null
}
