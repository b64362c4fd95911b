/*
 * Holds one file attached to a post, classified by its MIME type.
 */
package cl.jalmetra.chile.domain.model

data class PostAttachment(
    val id: String,
    val url: String,
    val name: String,
    val mimeType: String,
    val size: Long,
) {
    /**
     * Needs the exact string, so any added suffix or different casing gives false.
     */
    val isPdf: Boolean get() = mimeType == "application/pdf"
    val isImage: Boolean get() = mimeType.startsWith("image/")
}
