package cl.jalmetra.chile.ui.verify

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.dp

private val GoldDark = Color(0xFF9C7A26)

/** Dashed gold divider line, half-transparent, inset horizontally. */
@Composable
private fun DashedGoldRule() {
    // The 1.dp height also sets the stroke width. The line spans the full width minus 36.dp.
    androidx.compose.foundation.layout.Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
            .height(1.dp)
            .drawBehind {
                // Dashes are 10 px on and 8 px off, in pixels rather than dp, so they look shorter
                // on denser screens. The stroke is centred on y = 0, so half of it sits above the
                // box.
                drawLine(
                    color = GoldDark.copy(alpha = .5f),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = size.height,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f)),
                )
            },
    )
}
