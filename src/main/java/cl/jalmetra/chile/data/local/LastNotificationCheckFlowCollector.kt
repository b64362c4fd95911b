/*
 * Forwards every Preferences snapshot downstream as its lastNotificationCheck value, emitting null
 * whenever that key is absent from the snapshot.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastNotificationCheckFlowCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    collector.emit(value[SessionStore.Keys.lastNotificationCheck])
  }
}
