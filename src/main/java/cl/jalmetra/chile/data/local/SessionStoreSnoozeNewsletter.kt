package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Pospone el aviso hasta [atMillis]. No lo guarda si ya se suscribió. */
fun MutablePreferences.snoozeNewsletter(atMillis: Long) {
    // Snoozing never overwrites a subscription; e.g. 1000 stores "snoozed:1000".
    if (this[SessionStore.Keys.newsletter] != "subscribed") {
        this[SessionStore.Keys.newsletter] = "snoozed:$atMillis"
    }
}
