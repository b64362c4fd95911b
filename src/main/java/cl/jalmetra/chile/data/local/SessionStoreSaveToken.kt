package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Guarda el token de sesión. */
fun MutablePreferences.saveToken(token: String) { this[SessionStore.Keys.token] = token }
