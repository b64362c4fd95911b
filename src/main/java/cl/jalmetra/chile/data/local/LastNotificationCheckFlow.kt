/*
 * Exposes the last notification check as a Flow<String?>; each collect call starts its own
 * upstream collection through LastNotificationCheckFlowCollector.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastNotificationCheckFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) =
      upstream.collect(LastNotificationCheckFlowCollector(collector))
}
