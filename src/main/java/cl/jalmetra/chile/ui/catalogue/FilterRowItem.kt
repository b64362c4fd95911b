package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cl.jalmetra.chile.domain.model.Catalogue

/**
 * Listeneintrag: FilterRow über die Formationen des Katalogs; die Auswahl wird in den
 * übergebenen Filterzustand geschrieben.
 */
@Composable
internal fun LazyItemScope.FilterRowItem(catalogue: Catalogue, filterState: MutableState<CatalogueFilter>) {
    // Reads the current filter and writes each selection back into filterState, so readers of
    // that state recompose on change.
    FilterRow(catalogue.offerings, filterState.value, { filterState.value = it })
}
