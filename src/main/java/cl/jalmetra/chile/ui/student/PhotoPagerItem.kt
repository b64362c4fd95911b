package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * Draws one 60dp rounded thumbnail; the thumbnail at the pager's current page is outlined.
 */
class PhotoPagerItem(
    private val items: List<String>,
    private val pagerState: PagerState,
    private val onPhotoClick: (Int) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C188@8866L26:LazyDsl.kt#428nma")
        // Change flags: 4/2 mark the scope as changed or not, 32/16 the index.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skips only when the masked flags equal 146 (scope and index flagged unchanged, bit 1
        // clear) and the composer allows skipping.
        if ((dirty and 147) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1091073711, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)")
            }
            val url = items[index]
            composer.startReplaceGroup(-2070703749)
            val isCurrent = index == pagerState.currentPage
            val crop = ContentScale.Crop
            val clipped = Modifier.size(60.dp).clip(RoundedCornerShape(10.dp))
            composer.startReplaceGroup(-898069183)
            // Other thumbnails get a transparent border, not none, so every thumbnail keeps the
            // same 2dp border.
            val borderColor = if (isCurrent) MaterialTheme.colorScheme.primary else Color.Transparent
            composer.endReplaceGroup()
            val mod = clipped.border(2.dp, borderColor, RoundedCornerShape(10.dp))
            composer.startReplaceGroup(-898064942)
            // Rebuilds the click action when onPhotoClick changed or the index is flagged changed
            // (32); otherwise the composer is asked about the index.
            val invalid = composer.changed(onPhotoClick) or
                (((dirty and 112) xor 48) > 32 && composer.changed(index) || (dirty and 48) == 32)
            var onClick = composer.rememberedValue()
            // Composer.Empty means nothing is remembered yet, so the first composition always
            // creates the action.
            if (invalid || onClick === Composer.Empty) {
                onClick = PhotoClickAction(onPhotoClick, index)
                composer.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            val onClickAction = onClick as () -> Unit
            composer.endReplaceGroup()
            AsyncImage(model = url, contentDescription = null, modifier = mod.clickable(onClick = onClickAction), contentScale = crop)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
