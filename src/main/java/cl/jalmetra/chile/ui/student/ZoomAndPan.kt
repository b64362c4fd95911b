/*
 * Shows a remote image filling the screen and lets touch gestures scale and move it. The
 * composable keeps a scale and an offset in remembered state. The pointer-input handler updates
 * that state once per gesture, and the graphics layer reads it to draw the image transformed.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** Full-screen photo that zooms with a pinch and pans while zoomed (see [zoomAndPan]). */
@Composable
fun ZoomableImage(url: String) {
    // Starts at 1x, the lower clamp bound, so the image first appears unzoomed.
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    AsyncImage(
        model = url,
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) { awaitEachGesture { zoomAndPan(scale, offset) } }
            .graphicsLayer {
                scaleX = scale.floatValue
                scaleY = scale.floatValue
                translationX = offset.value.x
                translationY = offset.value.y
            },
    )
}

// Pinch zoom clamped to 1x..4x; panning applies while zoomed and resets at 1x.
private suspend fun AwaitPointerEventScope.zoomAndPan(
    scale: MutableFloatState,
    offset: MutableState<Offset>,
) {
    // With requireUnconsumed false, tracking starts even if another handler already consumed the
    // press.
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()
        // One finger at 1x is ignored and left unconsumed, so that drag stays free for other
        // handlers.
        if (event.changes.size > 1 || scale.floatValue > 1f) {
            // Example: at 3.5x a pinch giving zoom 1.5 yields 5.25, which is clamped to 4.
            scale.floatValue = (scale.floatValue * event.calculateZoom()).coerceIn(1f, 4f)
            // Reaching exactly 1x recentres the image, so no leftover pan shows when it is
            // unzoomed.
            offset.value = if (scale.floatValue == 1f) Offset.Zero else offset.value + event.calculatePan()
            // Consuming the moved changes stops other handlers from acting on the same movement.
            event.changes.forEach { if (it.positionChanged()) it.consume() }
        }
    } while (event.changes.any { it.pressed })
}
