/*
 * Builds the shared pieces of the auth screens: a full-screen scaffold with a painted backdrop, a
 * two-tone title, an icon tile and a WhatsApp help line. AuthPage puts a scrolling column over the
 * gradient background. Its inner column is at least one viewport tall, so screen content sits at
 * the top and an optional footer can be pushed to the bottom. The other composables are stateless
 * pieces meant to be placed inside that content lambda. The only remembered value is AuthPage's
 * scroll state.
 */
package cl.jalmetra.chile.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.jalmetra.chile.ui.components.BackSquareButton
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * The gradient background is outer in the chain, so it draws first. drawBehind then paints the
 * glow over that gradient but still underneath any content.
 */
private fun Modifier.authBackground(): Modifier = background(
    brush = Brush.verticalGradient(
        colors = listOf(Color(0xFF0F1E4D), Navy950, Color(0xFF09122F)),
    ),
).drawBehind {
    // Soft blue glow near the top of the backdrop.
    val center = Offset(size.width / 2f, size.height * 0.16f)
    // The circle and its radial brush share one center and a radius of 0.75 times the width, so
    // the glow fades to transparent exactly at the circle's edge. On a 400 px wide box that is a
    // 300 px radius centred 16% of the height down.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(Color(0xFF223F8F), Color.Transparent),
            center = center,
            radius = size.width * 0.75f,
        ),
        radius = size.width * 0.75f,
        center = center,
    )
}

/**
 * The shared auth screen scaffold: navy backdrop, keyboard-aware scrolling,
 * a top-left back button and top-aligned [content] with an optional
 * [footer] pushed to the bottom of the viewport.
 */
@Composable
fun AuthPage(
    onBack: (() -> Unit)?,
    footer: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // BoxWithConstraints exposes the viewport's maxHeight. The scrolling column below gives its
    // children unbounded height, so that value could not be read there.
    BoxWithConstraints(Modifier.fillMaxSize().authBackground()) {
        // imePadding sits before verticalScroll, so the keyboard shrinks the scroll viewport and
        // fields hidden behind it can still be scrolled into view.
        Column(
            Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState()),
        ) {
            // The minimum height of one viewport is what gives the footer's weighted spacer room
            // to grow. The inset paddings come after heightIn, so the status and navigation bar
            // space falls inside that minimum rather than adding to it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = this@BoxWithConstraints.maxHeight)
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // When onBack is null this box collapses to its 8 dp top padding, so content
                // starts higher than on screens that show a back button.
                Box(Modifier.fillMaxWidth().padding(top = 8.dp)) {
                    if (onBack != null) BackSquareButton(onBack, Modifier.padding(start = 0.dp))
                }
                // Content runs in the inner Column's ColumnScope, so it can use weight and align
                // modifiers and is centred horizontally by default.
                content()
                if (footer != null) {
                    // The weighted spacer pushes the footer to the bottom when
                    // the form fits; a taller column scrolls instead.
                    Spacer(Modifier.weight(1f))
                    Box(Modifier.padding(top = 24.dp, bottom = 16.dp)) {
                        footer()
                    }
                } else {
                    // A zero-size Spacer padded at the bottom is simply 24 dp tall. Without a
                    // footer, any leftover viewport height stays empty below the content.
                    Spacer(Modifier.padding(bottom = 24.dp))
                }
            }
        }
    }
}

/** A big two-tone screen title: [first] followed by a gold [highlight]. */
@Composable
fun AuthTitle(first: String, highlight: String, modifier: Modifier = Modifier, sameLine: Boolean = false) {
    // With sameLine false the title is first, a newline, then highlight, giving two centred lines.
    // With sameLine true a single space joins them on one line.
    val annotated = buildAnnotatedString {
        withStyle(SpanStyle(color = Color(0xFFE3E8F6), fontSize = 23.sp, fontWeight = FontWeight.SemiBold)) {
            append(first)
        }
        append(if (sameLine) " " else "\n")
        withStyle(SpanStyle(color = Gold500, fontSize = 27.sp, fontWeight = FontWeight.ExtraBold)) {
            append(highlight)
        }
    }
    // One fixed line height covers both the 23 sp and the 27 sp spans, which keeps the two lines
    // evenly spaced.
    Text(annotated, modifier, textAlign = TextAlign.Center, lineHeight = 32.sp)
}

/** The accent-bordered rounded tile with a soft halo that holds the screen's icon. */
@Composable
fun AuthIconTile(icon: ImageVector, accent: Color, modifier: Modifier = Modifier) {
    // drawBehind comes before clip, so the halo is not cut to the rounded shape. Its radius equals
    // the 76 dp minDimension from the box centre, so it spreads 38 dp past each side. The
    // background and the border use the same 24 dp corners.
    Box(
        modifier
            .size(76.dp)
            .drawBehind {
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(accent.copy(alpha = 0.28f), Color.Transparent),
                        center = center,
                        radius = size.minDimension,
                    ),
                    radius = size.minDimension,
                )
            }
            .clip(RoundedCornerShape(24.dp))
            .background(Brush.radialGradient(listOf(Color(0xFF2A4590), Navy800)))
            .border(1.5.dp, accent.copy(alpha = 0.6f), RoundedCornerShape(24.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is decorative, so it has no content description.
        Icon(icon, contentDescription = null, Modifier.size(36.dp), tint = accent)
    }
}

/** A clickable help line with a green chat icon and a WhatsApp call to action. */
@Composable
fun WhatsappHelpLine(question: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // clip comes before clickable so the ripple stays inside the rounded corners. padding comes
    // after clickable, so the padded area also counts as touch target.
    Row(
        modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 2.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.ChatBubbleOutline, contentDescription = null, Modifier.size(17.dp), tint = Color(0xFF25D366))
        Spacer(Modifier.width(6.dp))
        Text(
            buildAnnotatedString {
                // The trailing space keeps the question apart from the bold call to action when
                // both sit on one line.
                withStyle(SpanStyle(color = TextSecondary)) { append("$question ") }
                withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.Bold)) { append("Escríbenos por WhatsApp") }
            },
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 17.sp,
        )
    }
}
