/*
 * Fills the pay button's row. While isPaying is set, it shows a 22 dp navy spinner. Otherwise, it
 * shows a bold label whose wording depends on whether a saved card exists.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.domain.model.SavedCard
import cl.jalmetra.chile.ui.theme.Navy950

// Contenido del botón de pago: indicador mientras se paga, si no el monto a pagar.
class PayFormButtonContent(
    private val state: PayUiState,
    private val card: SavedCard?,
) {
    @Composable
    operator fun RowScope.invoke() {
        if (state.isPaying) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Navy950,
                strokeWidth = 2.dp,
            )
        } else {
            // The amount falls back to the balance, so with empty text and a balance of 50000 the
            // label shows formatClp(50000).
            Text(
                if (card != null) "Pagar ${formatClp(state.amount)} en un clic"
                else "Pagar ${formatClp(state.amount)}",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}
