package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cl.jalmetra.chile.domain.model.Catalogue

/**
 * Listeneintrag: rendert CatalogueHero für den übergebenen Katalog.
 */
@Composable
internal fun LazyItemScope.CatalogueHeroItem(catalogue: Catalogue) {
    // The item scope goes unused, so the hero renders the same wherever it sits in the list.
    CatalogueHero(catalogue)
}
