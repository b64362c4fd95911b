package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.Composer
import cl.jalmetra.chile.domain.model.StudentHome

/**
 * Sheet content for the course. The home it holds may be null and goes to CourseSheet as is.
 */
private class StudentShellCourseSheet(
    private val homeRef: StudentHome?,
) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, changed: Int) {
        CourseSheet(
            home = homeRef,
            composer = composer,
            changed = 0
        )
    }
}
