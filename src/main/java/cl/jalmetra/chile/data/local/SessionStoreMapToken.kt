package cl.jalmetra.chile.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Emite el token de sesión guardado en cada cambio de las preferencias. */
fun Flow<Preferences>.mapToken(): Flow<String?> = map { it[SessionStore.Keys.token] }
