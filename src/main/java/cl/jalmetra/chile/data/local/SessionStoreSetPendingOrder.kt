package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

/** Guarda el pedido pendiente, o lo borra si es null. */
fun MutablePreferences.setPendingOrder(order: String?) {
    // null removes the key, so readers find it absent, not empty.
    if (order == null) remove(SessionStore.Keys.pendingOrder) else this[SessionStore.Keys.pendingOrder] = order
}
