package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream Preferences snapshot through PreferenceStringFlowCollector, one collection
 * per collect call.
 */
class PreferenceStringFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) =
      upstream.collect(PreferenceStringFlowCollector(collector))
}
