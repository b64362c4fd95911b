/*
 * Turns each preferences snapshot into the set of seen notice ids stored as one comma-separated
 * string.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SessionStoreSeenNoticesFlow(
    private val source: Flow<Preferences>,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // A missing key gives an empty set, and blank entries and duplicates are dropped.
        source.collect { prefs -> collector.emit(prefs[SessionStore.Keys.seenNotices].toIdList().toSet()) }
    }
}
