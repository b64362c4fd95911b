package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Shows one zoomable image per pager page; urls must hold at least as many entries as the pager
 * has pages.
 */
internal class FullScreenGalleryPage(
    private val urls: List<String>,
) : Function4<PagerScope, Int, Composer, Int, Unit> {
    override fun invoke(pagerScope: PagerScope, index: Int, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(1961481131, changed, -1, "cl.jalmetra.chile.ui.student.FullScreenGallery.<anonymous>.<anonymous>.<anonymous> (PostsScreen.kt:445)")
        }
        // urls[index] throws when the page index is past the end of urls.
        ZoomableImage(urls[index], composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
