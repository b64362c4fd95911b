/*
 * Lazy-list item announcing that the app does not accept enrolments for now, shown as a notice
 * card with a lock icon and Spanish text.
 */
package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.ClosedEnrollmentNoticeItem() {
    NoticeCard(
        icon = Icons.Outlined.Lock,
        title = "Inscripciones cerradas",
        message = "Por ahora no se reciben inscripciones desde la aplicación. Puedes ver los " +
            "cursos y volver pronto."
    )
}
