/*
 * Declares a subscribed flow, popup show and snooze calls, and subscription by name and email.
 */
package cl.jalmetra.chile.domain.repository

import cl.jalmetra.chile.core.AppResult
import kotlinx.coroutines.flow.Flow

interface NewsletterRepository {
    val subscribed: Flow<Boolean>
    suspend fun shouldShowPopup(): Boolean
    suspend fun snoozePopup()
    suspend fun subscribe(name: String, email: String): AppResult<Unit>
}
