/*
 * Draws a gold gradient capsule button with a navy circular badge that holds either an icon or a
 * progress spinner. One interaction source feeds press state into a spring animation that scales
 * the whole pill down while held, and is also handed to clickable, so presses are tracked with no
 * ripple. The large flag picks the height, badge size, text size and layout. The enabled and
 * loading flags both gate clicks, but only a disabled button swaps the gold glow for reduced
 * alpha.
 */
package cl.jalmetra.chile.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.jalmetra.chile.ui.theme.Gold400
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy950

/**
 * Top-level, so one brush instance serves every pill: two literal pale golds blend into Gold500,
 * drawn across the full drawn area by the default linear direction.
 */
val GoldGradient: Brush = Brush.linearGradient(
    listOf(Color(0xFFF7E39A), Color(0xFFF2D879), Gold500),
)

/**
 * Signature CTA — a gradient pill (pale gold → gold-500) with a navy circular arrow badge, glow,
 * and a press scale. `large = true` fills the width with the text centered and the badge at the
 * end; the default is a compact pill with the badge leading the text.
 */
@Composable
fun GoldPillButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    large: Boolean = false,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: ImageVector = Icons.AutoMirrored.Rounded.ArrowForward,
) {
    // Kept with remember so the same source survives recomposition; the pressed state below and
    // the clickable must observe one instance.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // While held the scale targets 0.96f, so a 54dp large pill shrinks to about 51.8dp; the stiff
    // spring settles quickly on release.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.96f else 1f,
        animationSpec = spring(stiffness = 900f),
        label = "pill",
    )
    // Large gives 54dp height with a 42dp badge, leaving 6dp of gold above and below; compact
    // gives 40dp with a 30dp badge, leaving 5dp.
    val height = if (large) 54.dp else 40.dp
    val circle = if (large) 42.dp else 30.dp

    // The glow is applied before clip, so it is drawn outside the capsule, and it sits after
    // graphicsLayer, so it scales with the press. Clicks stay off while loading even when enabled,
    // though loading alone does not dim the pill.
    Box(
        modifier = modifier
            .then(if (large) Modifier.fillMaxWidth() else Modifier)
            .height(height)
            .graphicsLayer(scaleX = scale, scaleY = scale)
            .then(
                if (enabled) Modifier.shadow(
                    elevation = if (large) 14.dp else 10.dp,
                    shape = CircleShape,
                    ambientColor = Gold500,
                    spotColor = Gold500,
                ) else Modifier.alpha(0.45f),
            )
            .clip(CircleShape)
            .background(GoldGradient)
            .border(1.dp, Color(0x66FFECAA), CircleShape)
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled && !loading,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Navy circle badge with the arrow / spinner — the gradient shows around it.
        val badge: @Composable (Modifier) -> Unit = { badgeModifier ->
            Box(badgeModifier.size(circle).clip(CircleShape).background(Navy950), contentAlignment = Alignment.Center) {
                // The spinner is half the badge diameter: 21dp on a large pill and 15dp on a
                // compact one.
                if (loading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(circle * 0.5f),
                        color = Gold400,
                        strokeWidth = 2.dp,
                    )
                } else {
                    // No content description, since the button's label comes from its text.
                    Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(if (large) 20.dp else 17.dp), tint = Gold400)
                }
            }
        }

        // The text is centred by the Box across the full width, and the badge is overlaid at the
        // end with a 6dp inset, matching the vertical gap.
        if (large) {
            Text(text, color = Navy950, fontSize = 16.5.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.1.sp, maxLines = 1)
            badge(Modifier.align(Alignment.CenterEnd).padding(end = 6.dp))
        } else {
            // The 5dp start padding equals the gap above and below the 30dp badge, so the badge
            // sits concentric with the left rounded end.
            Row(modifier = Modifier.padding(start = 5.dp, end = 15.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                badge(Modifier)
                Text(text, color = Navy950, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.1.sp, maxLines = 1)
            }
        }
    }
}
