/*
 * Draws the student's course details from a StudentHome. CourseContent only forwards to
 * CourseSheet. Each section is shown only when its value is present and not blank.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import cl.jalmetra.chile.core.formatDate
import cl.jalmetra.chile.core.formatDateTime
import cl.jalmetra.chile.domain.model.StudentHome
import cl.jalmetra.chile.ui.components.InfoRow
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.TextSecondary

@Composable
internal fun CourseContent(home: StudentHome?) {
    CourseSheet(home = home)
}

/**
 * Detalle del curso del alumno: título, promoción, descripción, inicio, duración, lugar,
 * horarios y próximas clases. Sin datos no dibuja nada.
 */
@Composable
fun CourseSheet(home: StudentHome?) {
    // A null home draws nothing, not even the heading.
    if (home == null) return
    val course = home.course
    Text("Mi curso", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
    // Sin curso asociado se muestra el nombre que trae el perfil del alumno.
    Text(course?.title ?: home.student.courseName, style = MaterialTheme.typography.titleMedium, color = Gold500)
    // A blank promotion name is skipped entirely rather than shown as an empty line.
    if (home.promotionName.isNotBlank()) {
        Text(home.promotionName, style = MaterialTheme.typography.bodyMedium, color = TextSecondary)
    }
    // Without a course, only the fallback title and the upcoming sessions can appear.
    if (course != null) {
        if (course.description.isNotBlank()) {
            Text(course.description, style = MaterialTheme.typography.bodyMedium)
        }
        course.startDate?.let { InfoRow("Inicio", it.formatDate()) }
        if (course.duration.isNotBlank()) InfoRow("Duración", course.duration)
        if (course.location.display.isNotBlank()) InfoRow("Lugar", course.location.display)
        // Adds one "Horario" row per schedule, in list order. An empty list adds no rows.
        course.schedules.forEach { InfoRow("Horario", it.display) }
    }
    if (home.upcomingSessions.isNotEmpty()) {
        Text("Próximas clases", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        // A session without startsAt still gets a row, with an empty value.
        home.upcomingSessions.forEach { session ->
            InfoRow(session.title, session.startsAt?.formatDateTime().orEmpty())
        }
    }
}
