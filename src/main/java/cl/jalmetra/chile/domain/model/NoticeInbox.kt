package cl.jalmetra.chile.domain.model

import java.time.Instant

/**
 * Bandeja de avisos del alumno: junta las notificaciones del curso con los comunicados y
 * cuenta lo que aún no ha visto.
 */
object NoticeInbox {

    /**
     * Une las dos fuentes sin repetir ids (gana la copia de [course]) y ordena de la más
     * reciente a la más antigua según [CohortPost.noticeTime]; las que no tienen fecha van al final.
     */
    fun merge(course: List<CohortPost>, announcements: List<CohortPost>): List<CohortPost> =
        (course + announcements).distinctBy { it.id }.sortedByDescending { it.noticeTime ?: Instant.MIN }

    /** Sin leer = el alumno aún no lo ha visto. */
    fun isUnread(post: CohortPost, seen: Set<String>): Boolean = post.id !in seen

    fun unreadCount(items: List<CohortPost>, seen: Set<String>): Int = items.count { isUnread(it, seen) }
}
