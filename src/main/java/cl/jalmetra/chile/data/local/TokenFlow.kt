/*
 * Exposes the token as a Flow<String?>; each collect call starts its own upstream collection
 * through TokenFlowCollector, one emission per snapshot.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TokenFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) =
      upstream.collect(TokenFlowCollector(collector))
}
