/*
 * Exposes the last email as a Flow<String?>; each collect call starts its own upstream collection
 * through LastEmailFlowCollector.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastEmailFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) =
      upstream.collect(LastEmailFlowCollector(collector))
}
