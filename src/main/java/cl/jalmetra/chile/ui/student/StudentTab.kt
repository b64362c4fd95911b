/*
 * Pairs each student tab with its label and outlined Material icon; entries and ordinal follow
 * declaration order, so reordering changes any order-based use.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.ui.graphics.vector.ImageVector

enum class StudentTab(val label: String, val icon: ImageVector) {
    HOME("Inicio", Icons.Outlined.Home),
    ATTENDANCE("Asistencia", Icons.Outlined.QrCodeScanner),
    POSTS("Agenda", Icons.Outlined.Event),
    /**
     * Renaming any constant changes the string that name() returns and valueOf() accepts.
     */
    AVISOS("Avisos", Icons.Outlined.Notifications)
}
