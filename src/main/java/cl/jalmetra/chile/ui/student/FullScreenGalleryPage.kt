/*
 * Hands urls[index] to ZoomableImage; an index outside urls throws.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.Composable

@Composable
internal fun FullScreenGalleryPage(urls: List<String>, index: Int) {
    ZoomableImage(urls[index])
}
