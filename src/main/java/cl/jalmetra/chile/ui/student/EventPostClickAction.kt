/*
 * Stores one post with its open callback; each invoke passes that same post to the callback.
 */
package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.CohortPost

internal class EventPostClickAction(
    private val onOpen: (CohortPost) -> Unit,
    private val post: CohortPost,
) : Function0<Unit> {
    override fun invoke() {
        onOpen(post)
    }
}
