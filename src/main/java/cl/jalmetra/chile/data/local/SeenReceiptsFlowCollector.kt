/*
 * Emits one set per Preferences snapshot, built from the seenReceipts entry via toIdList.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SeenReceiptsFlowCollector(private val collector: FlowCollector<Set<String>>) :
    FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    val raw = value[SessionStore.Keys.seenReceipts].toIdList()
    // Converting to a set makes a repeated id appear only once.
    collector.emit(raw.toSet())
  }
}
