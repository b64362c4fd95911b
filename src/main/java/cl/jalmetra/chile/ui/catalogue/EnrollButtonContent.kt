/*
 * Renders the label row of an enroll button: the text is picked from two flags, and a trailing
 * arrow appears only when enrolling is possible.
 */
package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.EnrollLabel(canEnroll: Boolean, enrollmentOpen: Boolean) {
    Text(
        text = when {
            // canEnroll is checked first, so it wins even when enrollmentOpen is false; with
            // canEnroll false and enrollment open, the label says there are no open dates.
            canEnroll -> "Inscribirme"
            !enrollmentOpen -> "Inscripciones cerradas"
            else -> "Sin fechas abiertas"
        },
        fontWeight = FontWeight.ExtraBold
    )
    if (canEnroll) {
        Spacer(Modifier.width(6.dp))
        Icon(
            Icons.AutoMirrored.Filled.ArrowForward,
            null,
            Modifier.size(18.dp)
        )
    }
}
