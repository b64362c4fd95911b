package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Guarda el último e-mail usado. */
fun MutablePreferences.saveLastEmail(email: String) { this[SessionStore.Keys.lastEmail] = email }
