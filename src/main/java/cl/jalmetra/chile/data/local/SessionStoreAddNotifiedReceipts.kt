package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Marca notificaciones de boletas como ya avisadas. */
fun MutablePreferences.addNotifiedReceipts(numbers: Collection<String>) {
    // Merges the new numbers into the stored list instead of replacing it.
    this[SessionStore.Keys.notifiedReceipts] =
        this[SessionStore.Keys.notifiedReceipts].toIdList().mergeIds(numbers)
}
