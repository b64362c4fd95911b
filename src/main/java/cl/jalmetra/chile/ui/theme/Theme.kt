/*
 * Defines the app's dark color palette, the Inter font family, the type scale and the corner
 * shapes, then bundles them into one Material 3 theme. The color constants feed the private dark
 * color scheme, and screens can also import them directly. The style helper builds each typography
 * slot from Inter. JalmeTraTheme is the entry point: wrap composable content in it so that
 * MaterialTheme exposes these values to descendants.
 */
package cl.jalmetra.chile.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.jalmetra.chile.R

/**
 * Navy shades lighten as the number drops, from 950 for the background to 700 for the highest
 * surface container.
 */
val Navy950 = Color(0xFF0C183F)    // canvas
val Navy900 = Color(0xFF0D1A41)
val Navy800 = Color(0xFF132557)
val Navy700 = Color(0xFF1B3170)
val Gold500 = Color(0xFFDAB63E)    // brand
val Gold400 = Color(0xFFFFE066)
val TextSecondary = Color(0xFFAEB9D4)
/**
 * Alpha byte 0x59 is 89 of 255, roughly 35% opacity, so borders blend with the surface beneath
 * them.
 */
val CardBorder = Color(0x593A66BE)
val Success = Color(0xFF00C851)
val Danger = Color(0xFFFF4444)
val Warning = Color(0xFFF59E0B)
val PdfRed = Color(0xFFE5484D)

/**
 * Runs top to bottom from a shade darker in every channel than Navy950 into Navy800.
 */
val HeaderBrush = Brush.verticalGradient(listOf(Color(0xFF0A1433), Navy800))

val Inter = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold),
    // ExtraBold reuses the bold face
    Font(R.font.inter_bold, FontWeight.ExtraBold),
)

/**
 * Size and line height are whole sp values, and letter spacing is fractional sp. For example,
 * style(23, Bold, 30, -0.2) gives 23sp text on 30sp lines, tightened by 0.2sp.
 */
private fun style(size: Int, weight: FontWeight, lineHeight: Int, letterSpacing: Double = 0.0) = TextStyle(
    fontFamily = Inter,
    fontSize = size.sp,
    fontWeight = weight,
    lineHeight = lineHeight.sp,
    letterSpacing = letterSpacing.sp,
)

private val JalmeTraTypography = Typography(
    displayLarge = style(48, FontWeight.Bold, 56),
    displayMedium = style(40, FontWeight.Bold, 48),
    displaySmall = style(34, FontWeight.Bold, 40),
    headlineLarge = style(30, FontWeight.Bold, 36),
    headlineMedium = style(26, FontWeight.Bold, 32),
    headlineSmall = style(23, FontWeight.Bold, 30, -0.2),
    titleLarge = style(20, FontWeight.Bold, 26),
    titleMedium = style(16, FontWeight.Bold, 22),
    titleSmall = style(14, FontWeight.SemiBold, 20),
    bodyLarge = style(16, FontWeight.Normal, 24),
    bodyMedium = style(14, FontWeight.Normal, 21),
    bodySmall = style(12, FontWeight.Normal, 17),
    labelLarge = style(14, FontWeight.SemiBold, 20),
    labelMedium = style(12, FontWeight.SemiBold, 16),
    labelSmall = style(11, FontWeight.Bold, 14, 0.4),
)

private val JalmeTraShapes = Shapes(
    extraSmall = RoundedCornerShape(6.dp),
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(28.dp),
)

/**
 * Container tints are Gold500 at alpha 0x26 (38 of 255, about 15%) and 0x38 (56 of 255, about
 * 22%), so secondaryContainer is the stronger gold wash. Roles not set here keep the
 * darkColorScheme defaults.
 */
private val JalmeTraColors: ColorScheme = darkColorScheme(
    primary = Gold500,
    onPrimary = Navy950,
    primaryContainer = Color(0x26DAB63E),
    onPrimaryContainer = Gold500,
    secondary = Gold400,
    onSecondary = Color.Black,
    secondaryContainer = Color(0x38DAB63E),
    onSecondaryContainer = Color.White,
    background = Navy950,
    onBackground = Color.White,
    surface = Navy800,
    onSurface = Color.White,
    surfaceVariant = Navy800,
    onSurfaceVariant = TextSecondary,
    error = Danger,
    onError = Color.White,
    outline = CardBorder,
    outlineVariant = CardBorder,
    surfaceContainer = Navy900,
    surfaceContainerHigh = Navy800,
    surfaceContainerHighest = Navy700,
    surfaceContainerLow = Navy900,
)

@Composable
fun JalmeTraTheme(content: @Composable () -> Unit) {
    // Content is passed through unchanged; only composables inside it read these colors, shapes
    // and styles.
    MaterialTheme(
        colorScheme = JalmeTraColors,
        shapes = JalmeTraShapes,
        typography = JalmeTraTypography,
        content = content,
    )
}
