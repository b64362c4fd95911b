package cl.jalmetra.chile.ui.verify

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager

@Composable
fun TrailingIcon(focusManager: FocusManager, onSubmit: () -> Unit) {
    // Focus is cleared before submitting, so the keyboard closes before the verify action runs.
    IconButton(onClick = {
        focusManager.clearFocus()
        onSubmit()
    }) {
        Icon(Icons.Filled.Search, contentDescription = "Verificar")
    }
}
