/*
 * Shows a fixed password-changed snackbar, suspending the caller until the snackbar is dismissed.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.material3.SnackbarHostState

internal suspend fun showPasswordUpdatedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Contraseña actualizada")
}
