/*
 * Lists the student menu options in a fixed order, each pairing a display label with an outlined
 * Material icon. Entries are listed in declaration order, which also sets each one's ordinal.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Assignment
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.automirrored.outlined.ShowChart
import androidx.compose.material.icons.outlined.Bluetooth
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.School
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Most labels hold an embedded newline, so they render on two lines; EVENTS has none and renders
 * on one.
 */
enum class MenuEntry(val label: String, val icon: ImageVector) {
    PROFILE("Mi\nperfil", Icons.Outlined.Person),
    PAYMENTS("Mis\npagos", Icons.Outlined.CreditCard),
    RECEIPTS("Mis\ncomprobantes", Icons.AutoMirrored.Outlined.ReceiptLong),
    SCAN("Marcar\nasistencia", Icons.Outlined.Bluetooth),
    ATTENDANCE("Mi\nasistencia", Icons.AutoMirrored.Outlined.ShowChart),
    HOMEWORK("Mis\ntareas", Icons.AutoMirrored.Outlined.Assignment),
    COURSE("Mi\ncurso", Icons.Outlined.School),
    EVENTS("Agenda", Icons.Outlined.Event),
    PASSWORD("Cambiar\ncontraseña", Icons.Outlined.Lock),
}
