package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Cierra la sesión y borra las marcas de notificaciones ya avisadas. */
fun MutablePreferences.clearToken() { remove(SessionStore.Keys.token); remove(SessionStore.Keys.lastNotificationCheck); remove(SessionStore.Keys.notifiedPostIds); remove(SessionStore.Keys.notifiedReceipts) }
