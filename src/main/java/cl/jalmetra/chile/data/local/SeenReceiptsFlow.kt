/*
 * Exposes seen receipt ids as a Flow<Set<String>>; each collect call starts its own upstream
 * collection through SeenReceiptsFlowCollector.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SeenReceiptsFlow(private val upstream: Flow<Preferences>) : Flow<Set<String>> {
  override suspend fun collect(collector: FlowCollector<Set<String>>) =
      upstream.collect(SeenReceiptsFlowCollector(collector))
}
