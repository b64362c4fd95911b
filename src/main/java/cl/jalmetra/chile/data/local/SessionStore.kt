package cl.jalmetra.chile.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import cl.jalmetra.chile.domain.model.NewsletterState
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Key/value store backed by DataStore.
 *
 * Holds the session token, the device token, the pending order, the last email used,
 * notification bookkeeping and the newsletter popup state.
 */
@Singleton
class SessionStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val store = context.dataStore

    // Process-lifetime scope used to expose a synchronously readable cache of the token.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * These strings are the persisted key names, so renaming one orphans the values already stored
     * under the old name.
     */
    internal object Keys {
        val token = stringPreferencesKey("student_token")
        val deviceToken = stringPreferencesKey("device_token")
        val pendingOrder = stringPreferencesKey("pending_order")
        val lastEmail = stringPreferencesKey("last_email")
        val lastNotificationCheck = stringPreferencesKey("last_notification_check")
        // The CSV keys below are split on ',', so any id containing a comma would come back as two
        // ids.
        val notifiedPostIds = stringPreferencesKey("notified_post_ids")          // CSV
        val seenReceipts = stringPreferencesKey("seen_receipts")                 // CSV
        val notifiedReceipts = stringPreferencesKey("notified_receipts")         // CSV
        val seenNotices = stringPreferencesKey("seen_notices")                   // CSV
        val newsletter = stringPreferencesKey("newsletter_popup")                // "subscribed" | "snoozed:<millis>"
    }

    // Cached token so [currentToken] can read it synchronously instead of touching DataStore.
    private val tokenState: StateFlow<String?> = store.data.map { it[Keys.token] }.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = null,
    )

    /**
     * Reads DataStore directly rather than the eagerly hydrated cache.
     */
    suspend fun readToken(): String? = store.data.first()[Keys.token]

    /** Synchronous snapshot of the token. Falls back to a DataStore read if not hydrated. */
    fun currentToken(): String? = tokenState.value ?: runBlocking { store.data.first()[Keys.token] }

    /**
     * distinctUntilChanged stops emissions caused by writes to other keys. The flows below it
     * re-emit on any edit to the store.
     */
    val token: Flow<String?> = store.data.map { it[Keys.token] }.distinctUntilChanged()
    val deviceToken: Flow<String?> = store.data.map { it[Keys.deviceToken] }
    val pendingOrder: Flow<String?> = store.data.map { it[Keys.pendingOrder] }
    val lastEmail: Flow<String?> = store.data.map { it[Keys.lastEmail] }
    val lastNotificationCheck: Flow<String?> = store.data.map { it[Keys.lastNotificationCheck] }
    val seenReceipts: Flow<Set<String>> = store.data.map { it[Keys.seenReceipts]?.toIdList()?.toSet() ?: emptySet() }
    val seenNotices: Flow<Set<String>> = store.data.map { it[Keys.seenNotices]?.toIdList()?.toSet() ?: emptySet() }
    /**
     * True only for the exact "subscribed" value. A snoozed state reads as false.
     */
    val newsletterSubscribed: Flow<Boolean> = store.data.map { it[Keys.newsletter] == "subscribed" }.distinctUntilChanged()

    suspend fun saveToken(token: String) = store.edit { it[Keys.token] = token }

    suspend fun clearToken() = store.edit { it.clearToken() }

    suspend fun saveDeviceToken(token: String) = store.edit { it[Keys.deviceToken] = token }

    suspend fun setPendingOrder(order: String?) = store.edit { it.setPendingOrder(order) }

    suspend fun saveLastEmail(email: String) = store.edit { it[Keys.lastEmail] = email }

    /** Newsletter popup state. */
    suspend fun newsletterState(): NewsletterState {
        val raw = store.data.first()[Keys.newsletter].orEmpty()
        return when {
            raw == "subscribed" -> NewsletterState.Subscribed
            // A snooze whose suffix does not parse as a Long is treated as Never, the same as an
            // absent or empty value.
            raw.startsWith("snoozed:") ->
                NewsletterState.Snoozed(raw.removePrefix("snoozed:").toLongOrNull() ?: return NewsletterState.Never)
            else -> NewsletterState.Never
        }
    }

    suspend fun markNewsletterSubscribed() = store.edit { it[Keys.newsletter] = "subscribed" }

    suspend fun snoozeNewsletter(atMillis: Long) = store.edit { it.snoozeNewsletter(atMillis) }

    // ── App notifications (posts / receipts / notices) ─────────────────

    suspend fun saveLastNotificationCheck(serverTime: String) =
        store.edit { it[Keys.lastNotificationCheck] = serverTime }

    /**
     * Blank pieces are filtered, so an absent or empty value yields an empty list.
     */
    suspend fun notifiedPostIds(): List<String> = store.data.first()[Keys.notifiedPostIds].toIdList()

    // Keeps only the most recent 100 ids, with the newly added ones last.
    suspend fun addNotifiedPostIds(ids: List<String>) =
        store.edit {
            // Re-added ids are dropped from their old slot and appended, so they count as newest.
            // For example, stored "a,b,c" plus [b,d] becomes "a,c,b,d"; mergeIds then keeps the
            // newest 100.
            it[Keys.notifiedPostIds] = it[Keys.notifiedPostIds].toIdList().mergeIds(ids)
        }

    suspend fun markReceiptsSeen(numbers: Collection<String>) = store.edit { it.markReceiptsSeen(numbers) }

    suspend fun markNoticesSeen(ids: Collection<String>) = store.edit { it.markNoticesSeen(ids) }

    /**
     * Returns null when the key has never been written, which lets callers tell "nothing recorded
     * yet" apart from an empty set.
     */
    suspend fun notifiedReceipts(): Set<String>? =
        store.data.first()[Keys.notifiedReceipts]?.toIdList()?.toSet()

    suspend fun addNotifiedReceipts(numbers: Collection<String>) = store.edit { it.addNotifiedReceipts(numbers) }

    /** Synchronous wipe. We use [runBlocking] rather than launching a coroutine so the
     * caller can rely on the token being gone the moment this returns. */
    fun clearTokenBlocking() {
        // Blocks the calling thread until the edit has been persisted.
        runBlocking { clearToken() }
    }
}
