/*
 * Row content showing a bold Spanish label for opening details, without the arrow that
 * EnrollNowLabel adds.
 */
package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.SeeDetailsLabel() {
    Text("Ver detalles", fontWeight = FontWeight.Bold)
}
