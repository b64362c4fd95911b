/*
 * Builds the event and post cards for the student screens around one flyer renderer. FlyerImage
 * stacks three layers in one Box: an enlarged, optionally blurred copy of the image, a darkening
 * veil, and the same image fitted inside padding. It then draws the caller's slot content on top,
 * which is where FlyerBadge goes. HomeEventCard and EventListCard each put a FlyerImage in a
 * rounded, gradient, clickable Column and add a text block below it, using Meta for the
 * icon-and-text lines. listFlyerHeight picks the list flyer's height from the photo's aspect
 * ratio.
 */
package cl.jalmetra.chile.ui.student

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.jalmetra.chile.core.formatEventDay
import cl.jalmetra.chile.core.formatTime
import cl.jalmetra.chile.core.relativeDayLabel
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.ui.components.AudienceChip
import cl.jalmetra.chile.ui.components.GoldChip
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.TextSecondary
import coil.compose.AsyncImage

/** Forma, degradado base y línea de borde de las tarjetas. */
private val CardShape = RoundedCornerShape(20.dp)
/**
 * Both cards use this gradient as their background. CardLine is the list card's border and the
 * home card's divider colour.
 */
private val CardBrush = Brush.verticalGradient(listOf(Color(0xFF16295F), Color(0xFF112152)))
private val CardLine = Color(0x4D3A66BE)

/**
 * Afiche completo, sin recortar, sobre una copia ampliada de la misma imagen
 * que tiñe el fondo con su paleta. El desenfoque de esa copia solo se aplica
 * en API 31+; en versiones anteriores el velo es más opaco.
 */
@Composable
fun FlyerImage(
    url: String,
    title: String?,
    height: Dp,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit = {},
) {
    // Modifier.blur only takes effect on Android 12 (API 31, S) and later. The same flag also
    // picks the veil gradient, so older devices get the denser veil instead of a blur.
    val blurFx = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    // Children draw in order: background copy, veil, fitted image, then content. clipToBounds
    // stops the 1.2x scaled copy from spilling past the box, and the dark background shows
    // wherever an image has not loaded.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .background(Color(0xFF05060C))
            .clipToBounds(),
    ) {
        // Copia ampliada + difuminada: pobla el fondo con la paleta del afiche.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .scale(1.2f)
                .then(if (blurFx) Modifier.blur(22.dp) else Modifier),
            contentScale = ContentScale.Crop,
        )
        // Velo de legibilidad.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (blurFx) {
                        // The stops run top, middle, bottom, and the last stop leans toward the
                        // card colour so the flyer blends into the card body.
                        Brush.verticalGradient(
                            listOf(Color(0x8C05060C), Color(0x8005060C), Color(0xB3112152)),
                        )
                    } else {
                        // This denser veil has to hide an unblurred copy of the image, because
                        // Modifier.blur is skipped below API 31.
                        Brush.verticalGradient(
                            listOf(Color(0xCC05060C), Color(0xBF05060C), Color(0xE6112152)),
                        )
                    },
                ),
        )
        // Afiche completo, sin cortes.
        AsyncImage(
            model = url,
            contentDescription = title,
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            contentScale = ContentScale.Fit,
        )
        // Calling content last draws it above every image layer. It runs in this Box's BoxScope,
        // which FlyerBadge needs for align.
        content()
    }
}

/** Etiqueta oscura del afiche, esquina arriba-derecha. */
@Composable
fun BoxScope.FlyerBadge(text: String, icon: ImageVector? = null) {
    // Modifier order matters here. The first padding keeps the pill 12dp from the corner, clip
    // before background rounds the fill, and the last padding is the pill's inner space.
    // RoundedCornerShape(50) means 50 percent corners, so the pill ends are fully round.
    Row(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(12.dp)
            .clip(RoundedCornerShape(50))
            .background(Color(0x8C050814))
            .border(1.dp, Color(0x26FFFFFF), RoundedCornerShape(50))
            .padding(horizontal = 9.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // spacedBy only adds space between children, so a badge without an icon has no leading
        // gap.
        if (icon != null) {
            Icon(icon, null, modifier = Modifier.size(13.dp), tint = Color.White)
        }
        Text(
            text,
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp,
        )
    }
}

/**
 * Tarjeta de evento del home: afiche de 268dp arriba y debajo la info del
 * evento. `counter`, si viene, se muestra como etiqueta sobre el afiche.
 */
@Composable
fun HomeEventCard(
    event: CohortPost,
    photoUrl: String,
    counter: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clip comes before background and clickable, so the gradient and the press ripple follow the
    // 20dp corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(CardShape)
            .background(CardBrush)
            .border(1.dp, Gold500.copy(alpha = 0.28f), CardShape)
            .clickable(onClick = onClick),
    ) {
        // A null counter leaves the flyer without a badge.
        FlyerImage(url = photoUrl, title = event.title, height = 268.dp) {
            if (counter != null) FlyerBadge(counter)
        }
        // Info del evento.
        Column(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 14.dp,
                end = 16.dp,
                bottom = 12.dp,
            ),
        ) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // With no startsAt the chip reads "Evento". Otherwise it reads "Evento · "
                // followed by whatever formatEventDay returns.
                GoldChip(event.startsAt?.let { "Evento · ${it.formatEventDay()}" } ?: "Evento")
                AudienceChip(event.audience)
            }
            Text(
                event.title,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 10.dp),
            )
            // The safe call makes time null whenever startsAt is null.
            val time = event.startsAt?.formatTime()
            // The whole meta row, with its 6dp top padding, is skipped when there is neither a
            // time nor a non-blank location.
            if (time != null || event.location.isNotBlank()) {
                Row(
                    modifier = Modifier.padding(top = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (time != null) {
                        Meta(Icons.Outlined.Schedule, time)
                        // The 16dp gap follows the time only, so a row with just a location starts
                        // flush left.
                        Spacer(Modifier.width(16.dp))
                    }
                    if (event.location.isNotBlank()) {
                        // weight(1f, fill = false) limits the location to the width left after the
                        // time. A long place name ellipsizes, while a short one keeps its natural
                        // width.
                        Meta(Icons.Outlined.Place, event.location, Modifier.weight(1f, fill = false))
                    }
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(top = 12.dp),
                color = CardLine,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label is empty when startsAt is null. weight(1f) still pushes "Ver evento"
                // and the arrow to the row's end.
                Text(
                    event.startsAt?.relativeDayLabel().orEmpty(),
                    color = TextSecondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                Text(
                    "Ver evento",
                    color = Gold500,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The auto-mirrored arrow flips direction in right-to-left layouts.
                Icon(
                    Icons.AutoMirrored.Rounded.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Gold500,
                )
            }
        }
    }
}

/**
 * Draws one line with a 16dp gold icon and single-line text that ellipsizes. The caller's modifier
 * goes on the Row, so callers set padding or weight from outside.
 */
@Composable
private fun Meta(icon: ImageVector, text: String, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, modifier = Modifier.size(16.dp), tint = Gold500)
        Spacer(Modifier.width(6.dp))
        Text(
            text,
            style = MaterialTheme.typography.bodyMedium,
            color = Color(0xFFE3E8F5),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Tarjeta del listado de publicaciones: afiche opcional con el número de
 * fotos, chip de fecha u tipo, audiencia, título, lugar y adjuntos.
 */
@Composable
fun EventListCard(
    post: CohortPost,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(CardShape)
            .background(CardBrush)
            .border(1.dp, CardLine, CardShape)
            .clickable(onClick = onClick),
    ) {
        // The first photo serves as the flyer. Posts with no photos show only the text block.
        val flyer = post.photos.firstOrNull()
        if (flyer != null) {
            // The badge counts every photo, including the one shown, so three photos give "3".
            FlyerImage(url = flyer.url, title = post.title, height = listFlyerHeight(flyer.aspectRatio)) {
                FlyerBadge(post.photos.size.toString(), icon = Icons.Outlined.Image)
            }
        }
        Column(Modifier.padding(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With startsAt the chip reads day and time joined by " · ". Without it, EVENT
                // posts read "Evento" and every other kind reads "Anuncio".
                val eventDay = post.startsAt
                    ?.let { it.formatEventDay() + " · " + it.formatTime() }
                GoldChip(
                    eventDay ?: if (post.kind == PostKind.EVENT) "Evento" else "Anuncio",
                )
                // weight(1f) takes the free width in the row, pushing AudienceChip to the right
                // edge.
                Spacer(Modifier.weight(1f).width(8.dp))
                AudienceChip(post.audience)
            }
            // List titles may wrap to two lines, unlike the single line on the home card.
            Text(
                post.title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.ExtraBold,
                fontSize = 16.5.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 9.dp),
            )
            // Blank or whitespace-only locations are hidden.
            if (post.location.isNotBlank()) {
                Meta(
                    Icons.Outlined.Place,
                    post.location,
                    Modifier.padding(top = 6.dp),
                )
            }
            // Examples: one attachment reads "1 archivo adjunto", and four read "4 archivos
            // adjuntos".
            if (post.attachments.isNotEmpty()) {
                Meta(
                    Icons.Outlined.AttachFile,
                    if (post.attachments.size == 1) {
                        "1 archivo adjunto"
                    } else {
                        "${post.attachments.size} archivos adjuntos"
                    },
                    Modifier.padding(top = 4.dp),
                )
            }
        }
    }
}

/**
 * Altura de la previa del afiche en el listado según su relación de aspecto;
 * sin dato, la previa más alta.
 */
fun listFlyerHeight(aspectRatio: Float?): Dp = when {
    // Larger ratios get shorter previews. For example, null or 1.0 gives 226dp, 1.5 gives 210dp,
    // and 2.0 gives 190dp. Exactly 1.1 still gives 226dp and exactly 1.9 already gives 190dp,
    // since both bounds are inclusive.
    aspectRatio == null || aspectRatio <= 1.1f -> 226.dp
    aspectRatio >= 1.9f -> 190.dp
    else -> 210.dp
}
