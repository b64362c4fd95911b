package cl.jalmetra.chile.ui.verify

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.jalmetra.chile.ui.theme.CardBorder
import cl.jalmetra.chile.ui.theme.Gold400
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.Navy900
import cl.jalmetra.chile.ui.theme.TextSecondary

/* --- Elementos menores --- */

/** An "or" divider whose caption points to typing the number by hand. */
@Composable
private fun OrDivider() {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both dividers take weight 1f, so they share the width left over by the caption equally
        // and keep it centred.
        HorizontalDivider(Modifier.weight(1f), color = CardBorder)
        Text(
            "o escriba el número",
            color = TextSecondary,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(horizontal = 12.dp),
        )
        HorizontalDivider(Modifier.weight(1f), color = CardBorder)
    }
}

/** Explains, in three short steps, what verification does. */
@Composable
private fun HowItWorks() {
    // Clipping comes before the background so the gradient follows the 20dp rounded corners. The
    // border reuses the same shape so the outline matches. Padding is applied last, which keeps
    // the content inside the border.
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Brush.linearGradient(listOf(Navy800, Navy900)))
            .border(1.dp, CardBorder, RoundedCornerShape(20.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            "¿Cómo funciona?",
            color = Gold500,
            style = MaterialTheme.typography.titleSmall,
        )
        // Step numbers are plain strings, not derived from position, so reordering or adding steps
        // means renumbering them by hand.
        Step("1", "Escanee el código QR impreso en el certificado, o escriba su número.")
        Step("2", "La aplicación consulta el registro oficial de ACME REGISTROS.")
        Step("3", "Compare los datos que aparecen con el certificado en papel.")
    }
}

/** One numbered step: a circled number followed by its text. */
@Composable
private fun Step(number: String, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The circle has a fixed 26dp size so every step's text starts at the same offset. It fits
        // the short one-digit labels passed in here at 12sp.
        Box(
            Modifier.size(26.dp).clip(CircleShape)
                .border(1.dp, Gold500.copy(alpha = 0.7f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(number, color = Gold400, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
        }
        Spacer(Modifier.width(12.dp))
        Text(text, color = Color(0xFFE3E8F5), style = MaterialTheme.typography.bodyMedium)
    }
}
