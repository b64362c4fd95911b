/*
 * Draws the URL at index as a 60 dp rounded thumbnail loaded by Coil's AsyncImage and cropped to
 * fill. A 2 dp border in the theme's primary colour appears only when index equals the pager's
 * current page. Tapping calls onPhotoClick with this index through a remembered PhotoClickAction.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

@Composable
internal fun PhotoPagerItem(
    items: List<String>,
    pagerState: PagerState,
    onPhotoClick: (Int) -> Unit,
    index: Int,
) {
    val url = items[index]
    // Reading currentPage here means the highlight is recomputed whenever the pager settles on
    // another page.
    val isCurrent = index == pagerState.currentPage
    // Clipping before the border keeps the image inside the same rounded shape that the border
    // outlines.
    val clipped = Modifier.size(60.dp).clip(RoundedCornerShape(10.dp))
    val borderColor = if (isCurrent) MaterialTheme.colorScheme.primary else Color.Transparent
    val mod = clipped.border(2.dp, borderColor, RoundedCornerShape(10.dp))
    // Rebuilds the click action when onPhotoClick or the index changes.
    val onClickAction = remember(onPhotoClick, index) { PhotoClickAction(onPhotoClick, index) }
    AsyncImage(model = url, contentDescription = null, modifier = mod.clickable(onClick = onClickAction), contentScale = ContentScale.Crop)
}
