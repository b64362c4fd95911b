/*
 * Builds the body of the student menu sheet with Jetpack Compose: an optional student card, a grid
 * of MenuEntry tiles with notice badges, three secondary action rows and a version footer.
 * MenuSheetContent keeps no state of its own and draws only from its arguments. Every tap goes
 * back through a callback, so the caller decides navigation, badge counts and logout. Taps on the
 * card and on the tiles both go to onEntry, while each secondary row has its own callback.
 * MenuTile and MenuRow are private pieces that only MenuSheetContent lays out.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.outlined.ChatBubbleOutline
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.jalmetra.chile.domain.model.StudentHome
import cl.jalmetra.chile.ui.components.Avatar
import cl.jalmetra.chile.ui.components.BrandLogo
import cl.jalmetra.chile.ui.theme.CardBorder
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * Public sheet color; the tiles below paint themselves with the private TileColor instead.
 */
val MenuSheetColor = Color(0xFF10204D)
private val TileColor = Color(0xFF18306A)

/**
 * A null home leaves out the student card entirely. An entry with no key in badges shows no badge,
 * because its count defaults to 0.
 */
@Composable
fun MenuSheetContent(
    home: StudentHome?,
    badges: Map<MenuEntry, Int>,
    version: String,
    onEntry: (MenuEntry) -> Unit,
    onVerifyCertificate: () -> Unit,
    onContact: () -> Unit,
    onLogout: () -> Unit,
) {
    Column(Modifier.padding(start = 18.dp, end = 18.dp, bottom = 18.dp)) {
        // Tarjeta del estudiante — lleva al perfil
        if (home != null) {
            // clip comes before background and clickable so that both the fill and the touch
            // ripple follow the rounded corners. padding comes after clickable, so the padded
            // margin is also tappable.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(Color(0x0FFFFFFF))
                    .clickable { onEntry(MenuEntry.PROFILE) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Avatar(photoUrl = home.student.photoUrl, initials = home.student.initials, size = 50.dp)
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text column only the width left over after the avatar and
                // logo, so a long name gets an ellipsis instead of pushing the logo out.
                Column(Modifier.weight(1f)) {
                    Text(
                        home.student.name,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The loaded course's title wins, and the student's courseName is used only
                    // when home.course is null.
                    val curso = home.course?.title ?: home.student.courseName
                    // Blank parts are dropped before joining, so no stray separator appears. For
                    // example, "A" and "" give "A", while "A" and "B" give "A · B".
                    val meta = listOf(home.promotionName, curso)
                        .filter { it.isNotBlank() }.joinToString(" · ")
                    // When both parts are blank, the second line is left out and the card shows
                    // only the name.
                    if (meta.isNotBlank()) {
                        Text(
                            meta,
                            color = TextSecondary,
                            style = MaterialTheme.typography.bodySmall,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                Spacer(Modifier.width(8.dp))
                BrandLogo(logoSize = 38.dp)
            }
        }

        // Cuadrícula de accesos — 3 columnas con contador de avisos
        Column(Modifier.padding(top = 14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // chunked(3) splits the entries into rows of up to three, in declaration order. With 7
            // entries the rows hold 3, 3 and 1 tiles.
            MenuEntry.entries.chunked(3).forEach { fila ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each tile has weight 1f inside its own row, so a shorter last row spreads
                    // its tiles across the full width.
                    fila.forEach { entry ->
                        MenuTile(
                            entry = entry,
                            count = badges[entry] ?: 0,
                            modifier = Modifier.weight(1f),
                            onClick = { onEntry(entry) }
                        )
                    }
                }
            }
        }

        // Enlaces secundarios + cierre de sesión
        Column(Modifier.padding(top = 12.dp)) {
            MenuRow(
                icon = Icons.Outlined.VerifiedUser,
                label = "Verificar un certificado",
                textColor = Color(0xFFE3E8F5),
                iconColor = Gold500,
                showArrow = true,
                onClick = onVerifyCertificate
            )
            MenuRow(
                icon = Icons.Outlined.ChatBubbleOutline,
                label = "Contactar a EDUNOVA",
                textColor = Color(0xFFE3E8F5),
                iconColor = TextSecondary,
                showArrow = true,
                onClick = onContact
            )
            // The logout row uses one color for both text and icon and has no arrow, which sets it
            // apart from the navigation rows above.
            MenuRow(
                icon = Icons.AutoMirrored.Outlined.Logout,
                label = "Cerrar sesión",
                textColor = Color(0xFFFF8A8C),
                iconColor = Color(0xFFFF8A8C),
                showArrow = false,
                onClick = onLogout
            )
        }

        // version is inserted exactly as passed, with no formatting.
        Text(
            "EDUNOVA · Versión $version",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            color = TextSecondary,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws one grid tile: the entry's icon in a tinted square, an optional count badge on that
 * square, and the label below.
 */
@Composable
private fun MenuTile(
    entry: MenuEntry,
    count: Int,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // The same shape is passed to clip and border so that the outline matches the clipped corners.
    val shape = RoundedCornerShape(18.dp)
    // heightIn(min = 104.dp) keeps tiles with one-line and two-line labels at the same height, as
    // long as their content fits within that minimum.
    Column(
        modifier
            .heightIn(min = 104.dp)
            .clip(shape)
            .background(TileColor)
            .border(1.dp, CardBorder, shape)
            .clickable(onClick = onClick)
            .padding(start = 6.dp, end = 6.dp, top = 12.dp, bottom = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The outer Box stacks the badge over the icon square, and the badge's TopEnd alignment is
        // measured against this Box.
        Box {
            Box(
                Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(Gold500.copy(alpha = 0.14f)),
                contentAlignment = Alignment.Center
            ) {
                // contentDescription is null because the label text below already names the entry.
                Icon(entry.icon, null, Modifier.size(22.dp), tint = Gold500)
            }
            // A count of zero or less shows no badge.
            if (count > 0) {
                // Counts above 99 are capped in the text, so 7 shows "7" and 150 shows "99+".
                // offset moves the badge past the square's corner without changing the layout
                // size, so the tile does not grow. widthIn plus a 50 percent corner shape keeps a
                // one-digit badge round and lets a wider one become a pill.
                Text(
                    text = if (count > 99) "99+" else count.toString(),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 9.dp, y = (-7).dp)
                        .widthIn(min = 19.dp)
                        .clip(RoundedCornerShape(50))
                        .background(Danger)
                        .padding(horizontal = 5.dp, vertical = 3.dp),
                    color = Color.White,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 12.sp
                )
            }
        }
        Spacer(Modifier.height(7.dp))
        // No overflow is given, so a label longer than two lines is cut off with the default
        // clipping.
        Text(
            entry.label,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 15.sp,
            maxLines = 2,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

/**
 * Draws one full-width secondary action row, 48.dp tall, with an icon, a label and an optional
 * trailing arrow.
 */
@Composable
private fun MenuRow(
    icon: ImageVector,
    label: String,
    textColor: Color,
    iconColor: Color,
    showArrow: Boolean,
    onClick: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, Modifier.size(21.dp), tint = iconColor)
        Spacer(Modifier.width(14.dp))
        // weight(1f) stretches the label so the arrow sits against the end edge.
        Text(
            label,
            Modifier.weight(1f),
            color = textColor,
            fontSize = 15.sp,
            style = MaterialTheme.typography.titleSmall
        )
        // Only rows that lead somewhere else pass true; the logout row passes false.
        if (showArrow) {
            Icon(
                Icons.AutoMirrored.Rounded.KeyboardArrowRight,
                null,
                Modifier.size(20.dp),
                tint = TextSecondary
            )
        }
    }
}
