package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PostKind

/**
 * One row of the posts list: event posts get EventListCard; every other kind gets PostCard.
 */
@Composable
fun PostListItem(
    items: List<CohortPost>,
    onOpen: (CohortPost) -> Unit,
    index: Int,
) {
    val post = items[index]
    if (post.kind == PostKind.EVENT) {
        // A new post instance or a new onOpen replaces the remembered action, so a click
        // never opens an outdated post.
        val onClickAction = remember(onOpen, post) { EventPostClickAction(onOpen, post) }
        EventListCard(post, onClickAction)
    } else {
        val onClickAction = remember(onOpen, post) { PostCardClickAction(onOpen, post) }
        PostCard(post, onClickAction)
    }
}
