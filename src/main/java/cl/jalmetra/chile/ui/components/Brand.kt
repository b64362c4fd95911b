/*
 * Draws the app's brand visuals with Jetpack Compose: a round logo badge with an optional gold
 * halo, a one- or two-line text title, and a full-screen splash layout. Each composable keeps no
 * state and takes its size from its parameters or the caller's modifier, with colors from theme
 * constants. Halos and background glows are painted in drawBehind layers, so they sit under the
 * content rather than being separate layout children.
 */
package cl.jalmetra.chile.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.jalmetra.chile.R
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * Modifier order matters here: drawBehind comes before clip, so the halo is not clipped to the
 * circle and can paint past the logoSize bounds unless a parent clips it. The clip, background and
 * border apply only to the badge itself.
 */
@Composable
fun BrandLogo(
    logoSize: Dp,
    modifier: Modifier = Modifier,
    glow: LogoGlow = LogoGlow.SOFT,
    borderWidth: Dp = 2.dp,
) {
    Box(
        modifier = modifier
            .size(logoSize)
            .drawBehind {
                // The radius is half the shorter side, and size(logoSize) makes both sides equal,
                // so a 48.dp logo gives a radius of 24dp.
                val radius = size.minDimension / 2f
                when (glow) {
                    LogoGlow.NONE -> Unit
                    // The gradient fades from 35% gold at the center to transparent at radius +
                    // 7dp. The badge background covers everything inside the radius, so only a
                    // thin rim, at most 7dp wide, shows around the logo.
                    LogoGlow.SOFT -> {
                        drawCircle(
                            brush = Brush.radialGradient(
                                colors = listOf(Gold500.copy(alpha = 0.35f), Color.Transparent),
                                center = center,
                                radius = radius + 7.dp.toPx(),
                            ),
                            radius = radius + 7.dp.toPx(),
                        )
                    }
                    // Three layers are drawn in order. First comes a gradient out to 1.75 × radius
                    // (24dp grows to 42dp), then a flat 5% disc at radius + 22dp, then a 10% disc
                    // at radius + 10dp, which lands on top.
                    LogoGlow.BRIGHT -> {
                        drawCircle(
                            brush = Brush.radialGradient(
                                colors = listOf(Gold500.copy(alpha = 0.42f), Color.Transparent),
                                center = center,
                                radius = radius * 1.75f,
                            ),
                            radius = radius * 1.75f,
                        )
                        drawCircle(
                            color = Gold500.copy(alpha = 0.05f),
                            radius = radius + 22.dp.toPx(),
                        )
                        drawCircle(
                            color = Gold500.copy(alpha = 0.10f),
                            radius = radius + 10.dp.toPx(),
                        )
                    }
                }
            }
            .clip(CircleShape)
            .background(
                Brush.radialGradient(
                    colors = listOf(Navy800, Color(0xFF0A1433)),
                ),
            )
            .border(borderWidth, Gold500, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The image fills the badge and is cropped to a circle, so the navy gradient behind it
        // shows only through transparent pixels in the drawable.
        Image(
            painter = painterResource(R.drawable.logo_jalmetra),
            contentDescription = "Logo INFO-TEC CHILE",
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
fun BrandTitle(
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    smallTitle: Boolean = false,
    letterSpacingScale: Float = 0.16f,
) {
    // The title's letter spacing scales with the chosen style's font size. For example, a 14sp
    // labelLarge with the default 0.16 gives 2.24sp, so the spacing keeps its proportion if the
    // theme's sizes change.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Letter spacing is derived from the base style's font size
        Text(
            text = "INFO-TEC CHILE",
            color = Gold500,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1,
            style = if (smallTitle) MaterialTheme.typography.titleSmall.copy(
                letterSpacing = MaterialTheme.typography.titleSmall.fontSize * letterSpacingScale,
            ) else MaterialTheme.typography.labelLarge.copy(
                letterSpacing = MaterialTheme.typography.labelLarge.fontSize * letterSpacingScale,
            ),
        )
        // A null subtitle leaves a single line. An empty string still adds a second Text of the
        // given line height.
        if (subtitle != null) {
            Text(
                text = subtitle,
                color = TextSecondary,
                fontSize = 10.sp,
                letterSpacing = 0.sp,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

@Composable
fun SplashBox(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Navy950)
            .drawBehind {
                // This is a blue glow centered horizontally at 42% of the height, with a radius of
                // 80% of the width. On a 400px-wide screen the radius is 320px, so the glow can
                // run past the side edges.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(Color(0xFF213B85), Color.Transparent),
                        center = Offset(size.width / 2f, size.height * 0.42f),
                        radius = size.width * 0.80f,
                    ),
                    radius = size.width * 0.80f,
                    center = Offset(size.width / 2f, size.height * 0.42f),
                )
                // This is a smaller gold glow, set a bit higher at 36% of the height. It is drawn
                // second, so it sits on top of the blue one.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(Gold500.copy(alpha = 0.16f), Color.Transparent),
                        center = Offset(size.width / 2f, size.height * 0.36f),
                        radius = size.width * 0.45f,
                    ),
                    radius = size.width * 0.45f,
                    center = Offset(size.width / 2f, size.height * 0.36f),
                )
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The image height is 56% of the available height, and the width follows from the ratio,
        // with height constraints applied first. An 800px-tall screen gives about 448px of height
        // and about 286px of width.
        Image(
            painter = painterResource(R.drawable.splash_logo),
            contentDescription = "INFO-TEC CHILE",
            modifier = Modifier
                .fillMaxHeight(0.56f)
                .aspectRatio(0.6388479f, matchHeightConstraintsFirst = true),
            contentScale = ContentScale.Fit,
        )
        Spacer(Modifier.height(18.dp))
        Text(
            text = "ESCUELA DE INFORMÁTICA Y TECNOLOGÍA",
            color = Gold500.copy(alpha = 0.78f),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.2.sp,
            maxLines = 1,
        )
        Spacer(Modifier.height(30.dp))
        // No progress value is passed, so the indicator spins indefinitely.
        CircularProgressIndicator(
            modifier = Modifier.size(26.dp),
            color = Gold500.copy(alpha = 0.80f),
            strokeWidth = 2.dp,
        )
    }
}
