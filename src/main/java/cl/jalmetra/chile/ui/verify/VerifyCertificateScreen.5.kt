package cl.jalmetra.chile.ui.verify

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cl.jalmetra.chile.ui.theme.CardBorder
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.TextSecondary
import cl.jalmetra.chile.ui.theme.Warning
import kotlin.text.contains

@Composable
private fun LoadingCard() {
    // Clipping comes before the background so the fill follows the rounded corners. The border
    // uses the same 20dp radius so the outline lines up with the fill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Navy800)
            .border(1.dp, CardBorder, RoundedCornerShape(20.dp))
            .padding(20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(modifier = Modifier.size(28.dp), color = Gold500, strokeWidth = 2.5.dp)
        Spacer(Modifier.width(14.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Consultando el registro oficial…", style = MaterialTheme.typography.titleSmall)
            Text("Un momento, por favor.", color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun NoticeCard(message: String) {
    // The icon depends only on the message wording: any text containing "conexión", in any case,
    // gets the offline icon and everything else gets the info icon. The match needs the accented
    // "ó", so "conexion" falls back to Info, and rewording the messages changes the icon.
    val icon = if (message.contains("conexión", ignoreCase = true)) Icons.Outlined.WifiOff else Icons.Outlined.Info
    // The fill and outline are the same warning colour at 12% and 45% alpha, so the border stays
    // visible against the fill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Warning.copy(alpha = 0.12f))
            .border(1.dp, Warning.copy(alpha = 0.45f), RoundedCornerShape(18.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has a null description because the message text beside it carries the meaning
        // for screen readers.
        Icon(icon, contentDescription = null, tint = Warning, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(12.dp))
        Text(message, color = Color(0xFFFDE7C2), style = MaterialTheme.typography.bodyMedium)
    }
}
