package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cl.jalmetra.chile.domain.model.Catalogue
import cl.jalmetra.chile.domain.model.Offering

/**
 * Listeneintrag je Formation: OfferingCard, anklickbar nur bei offener Einschreibung und
 * offener Sitzung; ein Klick meldet die Formations-ID an onOfferingClick.
 */
@Composable
internal fun LazyItemScope.OfferingItemContent(
    items: List<Offering>,
    catalogue: Catalogue,
    onOfferingClick: (String) -> Unit,
    index: Int,
) {
    val item = items[index]
    // Both must hold: while the catalogue rules close enrollment, no card is clickable, even
    // one with an open session.
    val canClick = catalogue.rules.enrollmentOpen && item.hasOpenSession
    // The click lambda is passed even when canClick is false, and it reports only item.id.
    OfferingCard(item, canClick, { onOfferingClick(item.id) })
}
