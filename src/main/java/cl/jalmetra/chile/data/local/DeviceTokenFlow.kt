/*
 * Exposes the device token as a Flow<String?>; each collect call starts its own upstream
 * collection through DeviceTokenFlowCollector.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceTokenFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) =
      upstream.collect(DeviceTokenFlowCollector(collector))
}
