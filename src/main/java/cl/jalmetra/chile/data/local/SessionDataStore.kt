package cl.jalmetra.chile.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "jalmetra_session")
private const val MAX_NOTIFIED_IDS = 100

/**
 * Null or empty input yields an empty list, and blank entries are dropped, so "a,,b" gives [a, b].
 */
internal fun String?.toIdList(): List<String> =
    (this ?: "").split(',').filter { it.isNotBlank() }

// Moves re-added ids to the end and keeps only the most recent ones.
internal fun List<String>.mergeIds(added: Collection<String>): String =
    (this - added.toSet() + added).takeLast(MAX_NOTIFIED_IDS).joinToString(",")
