package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cl.jalmetra.chile.domain.model.Catalogue

/**
 * Listeneintrag: rendert CatalogueHero für den übergebenen Katalog.
 */
class CatalogueHeroItem(private val catalogue: Catalogue) : @Composable (LazyItemScope) -> Unit {
    /** Rendert den Inhalt für den uebergebenen Render-Kontext. */
    @Composable
    override fun invoke(item: LazyItemScope) {
        // The item scope goes unused, so the hero renders the same wherever it sits in the list.
        CatalogueHero(catalogue)
    }
}
