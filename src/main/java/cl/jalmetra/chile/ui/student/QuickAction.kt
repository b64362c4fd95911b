package cl.jalmetra.chile.ui.student

import androidx.compose.ui.graphics.vector.ImageVector

/** A tappable shortcut with a label and an icon. */
data class QuickAction(
    val label: String,
    val icon: ImageVector,
    val onClick: () -> Unit,
)
