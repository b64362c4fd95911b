/*
 * Builds the cover shown for a course offering: a generated illustration, plus the offering's own
 * image when it has one, along with small status and category badges for overlaying on it.
 * `courseThemeFor` picks one of three themes from keywords in the category and title.
 * `OfferingCover` derives a size factor from its height and passes that theme and factor to
 * `CourseIllustration`. `CourseIllustration` draws a themed gradient and artwork. `SpeechBubbles`
 * and `Monitor` draw the artwork and multiply every dimension by that same factor.
 */
package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.jalmetra.chile.core.SiteUrls
import cl.jalmetra.chile.domain.model.Offering
import cl.jalmetra.chile.ui.theme.Gold400
import cl.jalmetra.chile.ui.theme.Navy950

import coil.compose.AsyncImage

/**
 * Palabras clave que, buscadas en la categoría y el título de la oferta, eligen la
 * ilustración de respaldo de la portada.
 */
private val languageWords = listOf(
    "idioma", "español", "espanol", "espagnol", "inglés", "ingles", "english", "anglais",
    "francés", "frances", "français", "language", "langue"
)
/**
 * Matched the same way as `languageWords`, but only when no language word has already matched.
 */
private val computerWords = listOf(
    "informát", "informat", "computa", "ofimát", "ofimat", "office", "excel", "word", "windows",
    "digital", "programa", "redes", "internet"
)

/**
 * Substring search over category and title joined by a space. Language words win over computer
 * words, so a text containing both is LANGUAGE. For example, "computación excel básico" contains
 * no language word but does contain "computa", so it is COMPUTER.
 */
internal fun courseThemeFor(offering: Offering): CourseTheme {
    // `lowercase()` with no argument uses the invariant locale, so the result does not depend on
    // the device language.
    val text = "${offering.category} ${offering.title}".lowercase()
    return when {
        languageWords.any { text.contains(it) } -> CourseTheme.LANGUAGE
        computerWords.any { text.contains(it) } -> CourseTheme.COMPUTER
        else -> CourseTheme.GENERIC
    }
}

/**
 * Portada de una oferta: su imagen real cuando existe, y una ilustración generada como
 * respaldo, que también queda visible mientras la imagen carga y si falla.
 *
 * La ilustración y su tipografía se escalan según el alto real del contenedor.
 */
@Composable
fun OfferingCover(offering: Offering, modifier: Modifier = Modifier) {
    // Children stack in call order, so the image is drawn over the illustration. The illustration
    // shows through while the image loads, when it fails, or when no image is requested.
    BoxWithConstraints(modifier) {
        // Alto de referencia de 150dp. Menos → ilustración proporcionalmente menor.
        val scale = (maxHeight.value / 150f).coerceIn(0.8f, 1.35f)
        CourseIllustration(courseThemeFor(offering), scale)

        // Resuelve la URL de la portada antes de cargarla.
        val coverUrl = SiteUrls.resolve(offering.coverImageUrl)

        // When the resolved URL is blank, no image composable is created and only the illustration
        // remains.
        if (coverUrl.isNotBlank()) {
            AsyncImage(
                model = coverUrl,
                contentDescription = offering.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Fills all available space with the theme's gradient, a large faint disc toward the top end, and
 * the theme's centered artwork. Every size is multiplied by `scale`.
 */
@Composable
private fun CourseIllustration(theme: CourseTheme, scale: Float) {
    val gradient = when (theme) {
        CourseTheme.LANGUAGE -> Brush.linearGradient(
            listOf(Color(0xFFC2410C), Color(0xFFE0A21A), Color(0xFFF6D365))
        )
        CourseTheme.COMPUTER -> Brush.linearGradient(
            listOf(Color(0xFF1D4ED8), Color(0xFF0E7490))
        )
        CourseTheme.GENERIC -> Brush.linearGradient(
            listOf(Color(0xFF312E81), Color(0xFF6D28D9))
        )
    }
    // The outer box is what fills the cover. The disc and the artwork are both placed relative to
    // it.
    Box(Modifier.fillMaxSize().background(gradient), contentAlignment = Alignment.Center) {
        // Disco decorativo blanco translúcido fuera de borde arriba.
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .offset(x = 40.dp * scale, y = (-50).dp * scale)
                .size(150.dp * scale)
                .background(Color.White.copy(alpha = .09f), CircleShape)
        )
        // The top padding pushes the artwork slightly below the vertical center.
        Box(Modifier.padding(top = 22.dp * scale), contentAlignment = Alignment.Center) {
            when (theme) {
                CourseTheme.LANGUAGE -> SpeechBubbles(scale)
                CourseTheme.COMPUTER -> Monitor(scale)
                // The generic theme draws a school icon in a translucent circle instead of custom
                // artwork.
                CourseTheme.GENERIC -> Box(
                    Modifier
                        .size(84.dp * scale)
                        .background(Navy950.copy(alpha = .55f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Outlined.School, null,
                        Modifier.size(46.dp * scale), tint = Gold400,
                    )
                }
            }
        }
    }
}

/** Dos globos de diálogo: "¡Hola!" oscuro a la izquierda y "¿Qué tal?" blanco a la derecha. */
@Composable
private fun SpeechBubbles(scale: Float) {
    // The bubbles sit side by side, spaced by 12dp times `scale`.
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp * scale),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Corner radii run top start, top end, bottom end, bottom start. The small bottom-start
        // corner forms this bubble's tail. Its upward offset staggers it against the second bubble
        // without changing the row's measured size.
        Box(
            Modifier
                .offset(y = (-14).dp * scale)
                .background(
                    Navy950,
                    RoundedCornerShape(18.dp * scale, 18.dp * scale, 18.dp * scale, 4.dp * scale)
                )
                .padding(horizontal = 20.dp * scale, vertical = 10.dp * scale)
        ) { Text("¡Hola!", color = Gold400, fontSize = 26.sp * scale, fontWeight = FontWeight.Bold) }

        // This bubble has the tail at the bottom end and is pushed downward, the opposite of the
        // first bubble.
        Box(
            Modifier
                .offset(y = 16.dp * scale)
                .background(
                    Color.White,
                    RoundedCornerShape(18.dp * scale, 18.dp * scale, 4.dp * scale, 18.dp * scale)
                )
                .padding(horizontal = 18.dp * scale, vertical = 10.dp * scale)
        ) { Text("¿Qué tal?", color = Navy950, fontSize = 21.sp * scale, fontWeight = FontWeight.Bold) }
    }
}

/** Monitor con una fila de iconos de colores W X P P en pantalla. */
@Composable
private fun Monitor(scale: Float) {
    // A list of (letter, color) pairs. Duplicate letters are fine, because each pair is drawn as
    // its own tile.
    val letters = listOf(
        "W" to Color(0xFF2B579A),
        "X" to Color(0xFF217346),
        "P" to Color(0xFFD24726),
        "P" to Color(0xFF077568),
    )
    // The parts stack top to bottom: screen, neck, base.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The outer frame's 7dp padding leaves a frame border around the lighter inner screen.
        Box(
            Modifier
                .background(Navy950, RoundedCornerShape(10.dp * scale))
                .padding(7.dp * scale),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                Modifier
                    .background(Color(0xFFE8F1FF), RoundedCornerShape(5.dp * scale))
                    .padding(horizontal = 12.dp * scale, vertical = 14.dp * scale),
                horizontalAlignment = Alignment.Start,
            ) {
                // At a scale of 1, four 30dp tiles with three 9dp gaps make the row 147dp wide.
                // That width sets the screen's width.
                Row(horizontalArrangement = Arrangement.spacedBy(9.dp * scale), verticalAlignment = Alignment.Top) {
                    letters.forEach { (l, c) ->
                        Box(
                            Modifier.size(30.dp * scale).clip(RoundedCornerShape(6.dp * scale)).background(c),
                            contentAlignment = Alignment.Center,
                        ) { Text(l, color = Color.White, fontSize = 15.sp * scale, fontWeight = FontWeight.Bold) }
                    }
                }
                // A spacer and a thin bar sit below the tiles.
                Spacer(Modifier.height(10.dp * scale))
                Box(Modifier.width(100.dp * scale).height(6.dp * scale).background(Color(0xFFB9C8E6), RoundedCornerShape(3.dp)))
            }
        }
        // The narrow neck and the wider base beneath the screen.
        Box(Modifier.width(60.dp * scale).height(10.dp * scale).background(Navy950))
        Box(Modifier.width(130.dp * scale).height(7.dp * scale).background(Navy950, RoundedCornerShape(4.dp)))
    }
}

/** Etiqueta de estado sobre la portada: verde (abierto) o de vidrio oscuro (próximamente). */
@Composable
fun StatusBadge(isOpen: Boolean, modifier: Modifier = Modifier) {
    // Both the background and foreground colors depend only on `isOpen`.
    val bg = if (isOpen) Color(0xF200C851) else Navy950.copy(alpha = .85f)
    val fg = if (isOpen) Color(0xFF04210F) else Color(0xFFDCE3F5)

    // `clip` comes before `background` so the fill takes the rounded shape. Padding comes last so
    // it sits inside the fill and the border. Only the closed state adds a faint border, drawn
    // with the same 14dp shape.
    Row(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .background(bg)
            .then(
                if (isOpen) Modifier
                else Modifier.border(1.dp, Color.White.copy(alpha = .18f), RoundedCornerShape(14.dp))
            )
            .padding(horizontal = 10.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The status dot uses the text color, so it changes together with the label.
        Box(Modifier.size(7.dp).background(fg, CircleShape))
        Spacer(Modifier.width(6.dp))
        Text(
            if (isOpen) "Inscripciones abiertas" else "Próximamente",
            color = fg, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold,
        )
    }
}

/** Etiqueta de categoría sobre la portada. */
@Composable
fun CategoryLabel(text: String, modifier: Modifier = Modifier) {
    // Only the first character is uppercased, so "idiomas" becomes "Idiomas" and an empty text
    // stays empty. The modifier chain clips, fills and pads the label into a rounded translucent
    // chip.
    Text(
        text.replaceFirstChar { it.uppercase() },
        modifier
            .clip(RoundedCornerShape(10.dp))
            .background(Navy950.copy(alpha = .6f))
            .padding(horizontal = 9.dp, vertical = 4.dp),
        color = Color.White, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold,
    )
}
