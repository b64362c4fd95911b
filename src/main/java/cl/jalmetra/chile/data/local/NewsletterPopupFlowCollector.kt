package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the raw newsletter popup value ("subscribed" | "snoozed:<millis>"), null while unset. */
class NewsletterPopupFlowCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    collector.emit(value[SessionStore.Keys.newsletter])
  }
}
