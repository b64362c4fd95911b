/*
 * Draws one quick-action tile, picked from a list by position, as a fixed-size rounded card whose
 * whole surface runs that action's click callback.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import cl.jalmetra.chile.ui.components.IconBadge

/** One quick-action tile of the home row. */
@Composable
internal fun LazyItemScope.HomeScreenItemContent(items: List<QuickAction>, index: Int) {
    // The index must lie within items or this lookup throws; the tile receives the whole list and
    // selects its own entry.
    val action = items[index]
    // Clip comes before background and clickable so the fill and the touch ripple both keep the
    // 16dp rounded corners; padding comes last so the padded edge stays clickable.
    Column(
        modifier = Modifier
            .width(118.dp)
            .height(120.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface)
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
            .clickable(onClick = action.onClick)
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        IconBadge(action.icon)
        Text(text = action.label, maxLines = 2, style = MaterialTheme.typography.titleSmall)
    }
}
