package cl.jalmetra.chile.domain.model

/**
 * Notificaciones del alumno junto con la hora del servidor, o null si no la informó.
 */
data class StudentNotifications(
    val serverTime: String?,
    val items: List<CohortPost>,
)
