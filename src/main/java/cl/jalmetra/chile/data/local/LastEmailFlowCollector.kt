/*
 * Forwards every Preferences snapshot downstream as its lastEmail value, emitting null whenever
 * that key is absent.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastEmailFlowCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    collector.emit(value[SessionStore.Keys.lastEmail])
  }
}
