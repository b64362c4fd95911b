package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PostKind

class PostListItem(
    private val items: List<CohortPost>,
    private val onOpen: (CohortPost) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Change flags: 4/2 mark the scope as changed or not, 32/16 the index.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or dirty
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Same skip rule as the photo thumbnails: both flags show no change and the composer is
        // skipping.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            val post = items[index]
            composer.startReplaceGroup(1348149572)
            // Event posts get EventListCard; every other kind gets PostCard, each in its own
            // group.
            if (post.kind == PostKind.EVENT) {
                composer.startReplaceGroup(-787794322)
                composer.startReplaceGroup(-787793393)
                // A new post instance or a new onOpen replaces the remembered action, so a click
                // never opens an outdated post.
                val invalid = composer.changed(onOpen) or composer.changedInstance(post)
                var onClick = composer.rememberedValue()
                // Empty only before the first composition of this slot.
                if (invalid || onClick === Composer.Empty) {
                    onClick = EventPostClickAction(onOpen, post)
                    composer.updateRememberedValue(onClick)
                }
                @Suppress("UNCHECKED_CAST")
                val onClickAction = onClick as () -> Unit
                composer.endReplaceGroup()
                // The null argument and flag value 4 are passed unchanged to EventListCard.
                EventListCard(post, onClickAction, null, composer, 0, 4)
            } else {
                composer.startReplaceGroup(-787792631)
                composer.startReplaceGroup(-787791857)
                val invalid = composer.changed(onOpen) or composer.changedInstance(post)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === Composer.Empty) {
                    onClick = PostCardClickAction(onOpen, post)
                    composer.updateRememberedValue(onClick)
                }
                @Suppress("UNCHECKED_CAST")
                val onClickAction = onClick as () -> Unit
                composer.endReplaceGroup()
                PostCard(post, onClickAction, composer, 0)
            }
            // Closes the branch group and the item group.
            composer.endReplaceGroup()
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
