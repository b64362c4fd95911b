/*
 * Turns each preferences snapshot from the source flow into a newsletter flag, emitting once per
 * upstream value.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SessionStoreNewsletterFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A missing key or any value other than "subscribed" gives false.
        source.collect { prefs -> collector.emit(prefs[SessionStore.Keys.newsletter] == "subscribed") }
    }
}
