package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream Preferences snapshot through NewsletterPopupFlowCollector, one collection
 * per collect call.
 */
class NewsletterPopupFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) =
      upstream.collect(NewsletterPopupFlowCollector(collector))
}
