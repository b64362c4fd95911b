/*
 * Row content for an enrol action: bold Spanish text followed by a small forward arrow.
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
internal fun RowScope.EnrollNowLabel() {
    Text("Inscribirme", fontWeight = FontWeight.ExtraBold)
    // The 6 dp gap keeps the arrow from touching the text.
    Spacer(Modifier.width(6.dp))
    // The auto-mirrored arrow flips in right-to-left layouts, and its description is null because
    // the text already names the action.
    Icon(
        Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}
