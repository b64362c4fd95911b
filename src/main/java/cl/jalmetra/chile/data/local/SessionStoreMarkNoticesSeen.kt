/*
 * Adds notice ids to a seen list that clearToken leaves in place.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Marca avisos como vistos. */
fun MutablePreferences.markNoticesSeen(ids: Collection<String>) {
    // Reads the stored list, merges ids, then writes it back.
    this[SessionStore.Keys.seenNotices] =
        this[SessionStore.Keys.seenNotices].toIdList().mergeIds(ids)
}
