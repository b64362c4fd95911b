/*
 * Holds one class session's id, title and optional start instant.
 */
package cl.jalmetra.chile.domain.model

import java.time.Instant

data class ClassSession(
    val id: String,
    val title: String,
    val startsAt: Instant?,
)
