package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Guarda el instante (del servidor) de la última revisión de notificaciones. */
fun MutablePreferences.saveLastNotificationCheck(serverTime: String) { this[SessionStore.Keys.lastNotificationCheck] = serverTime }
