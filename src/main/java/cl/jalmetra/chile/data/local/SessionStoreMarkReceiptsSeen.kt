/*
 * Adds receipt numbers to the seen list, which clearToken keeps, unlike notifiedReceipts.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Marca boletas como vistas. */
fun MutablePreferences.markReceiptsSeen(numbers: Collection<String>) {
    this[SessionStore.Keys.seenReceipts] =
        this[SessionStore.Keys.seenReceipts].toIdList().mergeIds(numbers)
}
