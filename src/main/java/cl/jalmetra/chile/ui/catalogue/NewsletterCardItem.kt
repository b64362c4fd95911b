/*
 * Lazy-list item wrapping the newsletter card, adding 10 dp of padding above it.
 */
package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cl.jalmetra.chile.ui.newsletter.NewsletterCard

@Composable
internal fun LazyItemScope.NewsletterCardItem() {
    NewsletterCard(Modifier.padding(top = 10.dp))
}
