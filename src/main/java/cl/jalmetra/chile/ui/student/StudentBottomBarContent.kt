/*
 * Fills the student bottom navigation row with one item per StudentTab entry, followed by a pay
 * item and a menu item. Tab taps go out through onSelect, while the pay and menu items have their
 * own callbacks. The pay and menu items are never marked selected and have empty labels. payOpen
 * and menuOpen only change how those two icons are drawn. The notices count is passed to every tab
 * icon, but only the AVISOS tab shows it.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.TextSecondary

private val PayGreen = Color(0xFF22C55E)
/**
 * Shared by all tab labels; each label sets its own weight on top of this style.
 */
private val BottomLabelStyle = TextStyle(fontSize = 10.sp, letterSpacing = (-0.2).sp)

@Composable
internal fun RowScope.StudentBottomBarContent(
    selected: StudentTab,
    onSelect: (StudentTab) -> Unit,
    avisosBadge: Int,
    onPay: () -> Unit,
    payOpen: Boolean,
    onMenu: () -> Unit,
    menuOpen: Boolean,
) {
    // Built once and shared by all tab items: gold icon and translucent gold indicator when
    // selected, secondary colour for unselected icon and text.
    val navColors = NavigationBarItemDefaults.colors(
        selectedIconColor = Gold500,
        selectedTextColor = Color.White,
        indicatorColor = Gold500.copy(alpha = 0.2f),
        unselectedIconColor = TextSecondary,
        unselectedTextColor = TextSecondary,
    )
    // Entries are visited in declaration order, so the order of the StudentTab constants sets the
    // tabs' left-to-right order.
    StudentTab.entries.forEach { tab ->
        NavigationBarItem(
            selected = selected == tab,
            onClick = { onSelect(tab) },
            icon = { StudentBottomBarTabIcon(tab = tab, avisosBadge = avisosBadge) },
            label = { StudentBottomBarTabLabel(tab = tab, selected = selected) },
            colors = navColors,
        )
    }
    // Only the indicator is overridden, to transparent; the other item colours stay at their
    // defaults.
    val transparentNav = NavigationBarItemDefaults.colors(
        indicatorColor = Color.Transparent,
    )
    // Passing selected = false keeps the tabs' selection untouched; the sheet's open state shows
    // only through the icon tint.
    NavigationBarItem(
        selected = false,
        onClick = onPay,
        icon = { StudentBottomBarPayIcon(active = payOpen) },
        label = {},
        colors = transparentNav,
    )
    NavigationBarItem(
        selected = false,
        onClick = onMenu,
        icon = {
            Box(
                modifier = Modifier
                    .size(width = 44.dp, height = 24.dp)
                    // Pill behind the menu icon, extending 4dp above and below the box
                    .drawBehind {
                        val extra = 4.dp.toPx()
                        // With the 44x24dp box and a 4dp extra, the pill is 44x32dp and starts 4dp
                        // above the box. The radius is 12 + 4 = 16dp, half the pill's height, so
                        // both ends are fully round.
                        val r = size.height / 2 + extra
                        val topLeft = Offset(0f, -extra)
                        val pillSize = Size(size.width, size.height + extra * 2)
                        // The fill is drawn before the outline so the stroke sits on top. Its
                        // alpha rises from 0.08 to 0.22 while the menu is open.
                        drawRoundRect(
                            color = Gold500.copy(alpha = if (menuOpen) 0.22f else 0.08f),
                            topLeft = topLeft,
                            size = pillSize,
                            cornerRadius = CornerRadius(r, r),
                        )
                        // The outline reuses the fill's rect and radius; the stroke is centred on
                        // that edge, so half its 1.5dp width falls outside the pill.
                        drawRoundRect(
                            color = Gold500.copy(alpha = 0.6f),
                            topLeft = topLeft,
                            size = pillSize,
                            cornerRadius = CornerRadius(r, r),
                            style = Stroke(width = 1.5.dp.toPx()),
                        )
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Outlined.Menu, contentDescription = null, tint = Gold500)
            }
        },
        label = {},
        colors = transparentNav,
    )
}

/** The tab's icon; the notices tab carries the unread count while it is above zero. */
@Composable
private fun StudentBottomBarTabIcon(tab: StudentTab, avisosBadge: Int) {
    // Other tabs and counts of zero or less emit nothing in the badge slot, so no empty badge is
    // drawn.
    BadgedBox(badge = {
        if (tab == StudentTab.AVISOS && avisosBadge > 0) Badge { Text(avisosBadge.toString()) }
    }) {
        // The tab label doubles as the icon's content description, because the visible label is a
        // separate slot.
        Icon(tab.icon, contentDescription = tab.label)
    }
}

/** The tab's label, bold while it is the selected tab. */
@Composable
private fun StudentBottomBarTabLabel(tab: StudentTab, selected: StudentTab) {
    // A null weight leaves the weight from the style or theme as it is.
    Text(tab.label, style = BottomLabelStyle, fontWeight = if (tab == selected) FontWeight.Bold else null)
}

/** The pay item's cart, green while the pay sheet is open. */
@Composable
private fun StudentBottomBarPayIcon(active: Boolean) {
    Icon(
        Icons.Filled.ShoppingCart,
        contentDescription = "Pagar",
        tint = if (active) PayGreen else Color.White,
    )
}
