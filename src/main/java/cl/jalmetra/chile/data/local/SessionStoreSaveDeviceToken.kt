/*
 * Stores the device token; clearToken does not remove it.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.saveDeviceToken(token: String) { this[SessionStore.Keys.deviceToken] = token }
