/*
 * Describes a cohort post with its media, timestamps and an audience that defaults to PROMOTION.
 */
package cl.jalmetra.chile.domain.model

import java.time.Instant

data class CohortPost(
    val id: String,
    val kind: PostKind,
    val title: String,
    val description: String,
    val startsAt: Instant?,
    val dueAt: Instant?,
    val location: String,
    val photos: List<PostPhoto> = emptyList(),
    val attachments: List<PostAttachment> = emptyList(),
    val createdAt: Instant? = null,
    val notifiedAt: Instant? = null,
    val audience: PostAudience = PostAudience.PROMOTION,
) {
    /**
     * The first photo's URL, or null when there are no photos.
     */
    val coverUrl: String? get() = photos.firstOrNull()?.url
    /**
     * Takes the first non-null of notifiedAt, createdAt, startsAt and dueAt, in that order, and is
     * null only when all four are null.
     */
    val noticeTime: Instant? get() = notifiedAt ?: createdAt ?: startsAt ?: dueAt
}
