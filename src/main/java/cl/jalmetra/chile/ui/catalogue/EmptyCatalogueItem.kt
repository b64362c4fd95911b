package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cl.jalmetra.chile.domain.model.Catalogue

/**
 * Listeneintrag: Leerhinweis, je nachdem ob der Katalog gar keine Formationen hat oder
 * nur der Filter keine trifft.
 */
@Composable
internal fun LazyItemScope.EmptyCatalogueItem(catalogue: Catalogue) {
    // An empty offerings list means nothing is published. Otherwise the filter matched
    // nothing, so the message points at the category.
    EmptyCatalogue(if (catalogue.offerings.isEmpty()) "No hay formaciones publicadas por ahora." else "No hay formaciones en esta categoría.")
}
