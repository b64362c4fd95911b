/*
 * Stores "subscribed" as the newsletter state, which snoozeNewsletter then never overwrites.
 */
package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.markNewsletterSubscribed() { this[SessionStore.Keys.newsletter] = "subscribed" }
