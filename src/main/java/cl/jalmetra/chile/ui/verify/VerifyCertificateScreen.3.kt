package cl.jalmetra.chile.ui.verify

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.PersonOff
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.jalmetra.chile.ui.components.BrandLogo
import cl.jalmetra.chile.ui.components.LogoGlow
import cl.jalmetra.chile.ui.theme.Gold400
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * Centered header for the verification screen: logo, title, subtitle, tagline, then the badge row.
 */
@Composable
private fun VerifyHero() {
    // Brand medallion above the hero text.
    Column(
        Modifier.fillMaxWidth().padding(top = 26.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandLogo(size = 104.dp, glow = LogoGlow.BRIGHT, ringWidth = 2.5.dp)
        Spacer(Modifier.height(22.dp))
        Text("INFO-TEC CHILE", color = Gold500, fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold, letterSpacing = 4.sp)
        Spacer(Modifier.height(6.dp))
        Text("VERIFICACIÓN OFICIAL DE CERTIFICADOS", color = TextSecondary, fontSize = 11.sp,
            fontWeight = FontWeight.Bold, letterSpacing = 1.6.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(14.dp))
        Text(
            "Compruebe en segundos si un certificado fue realmente emitido por INFO-TEC CHILE.",
            color = Color(0xFFE3E8F5), textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The badge Row below does not wrap, so all three chips and their 8.dp gaps share a single
        // line.
        Spacer(Modifier.height(16.dp))
        // Compact trust badges.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            TrustChip(Icons.Outlined.PersonOff, "Sin cuenta")
            TrustChip(Icons.Outlined.Lock, "Registro oficial")
            TrustChip(Icons.Outlined.VerifiedUser, "Gratis")
        }
    }
}

/**
 * Pill-shaped badge with a 14.dp icon and a short label.
 */
@Composable
private fun TrustChip(icon: ImageVector, text: String) {
    // Modifier order matters here. clip comes first so the background fill takes the circle shape,
    // and the border reuses CircleShape to match it. padding comes last, so it spaces the content
    // inside the border. The fill 0x14FFFFFF is white at alpha 0x14 (20/255, about 8%).
    Row(
        Modifier
            .clip(CircleShape)
            .background(Color(0x14FFFFFF))
            .border(1.dp, Gold500.copy(alpha = 0.35f), CircleShape)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null content description keeps the icon out of accessibility output, so the label text
        // beside it is what gets read.
        Icon(icon, null, tint = Gold400, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(5.dp))
        Text(text, color = Color.White, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
    }
}
