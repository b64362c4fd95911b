package cl.jalmetra.chile.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * Contenidos fijos de la pantalla de login: el pie seguro y el texto del botón "Volver".
 */
internal val secureFooterContent: @Composable () -> Unit = {
    SecureFooter()
}
/**
 * Takes RowScope as receiver, so it fits a Row-based slot such as button content.
 */
internal val backButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Volver", color = TextSecondary)
}
