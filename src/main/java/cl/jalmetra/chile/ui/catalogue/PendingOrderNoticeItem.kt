package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HourglassTop
import androidx.compose.runtime.Composable

/**
 * Listeneintrag: NoticeCard für eine ausstehende Zahlung; ein Tippen meldet die Bestellung
 * an onPendingOrderClick.
 */
@Composable
internal fun LazyItemScope.PendingOrderNoticeItem(onPendingOrderClick: (String) -> Unit, order: String) {
    // The card text is fixed. Only the tap carries data, and it always reports the order
    // string this item was built with.
    NoticeCard(
        Icons.Outlined.HourglassTop,
        "Pago en verificación",
        "Tienes un pago de inscripción pendiente de confirmación. Toca aquí para ver su estado.",
        { onPendingOrderClick(order) })
}
