/*
 * Turns a per-post key function into an index-based one; an index outside items throws.
 */
package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.model.CohortPost

class PostListKeyFunction(
    private val key: (CohortPost) -> Any,
    private val items: List<CohortPost>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
