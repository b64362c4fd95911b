/*
 * Handles newsletter sign-up and the timing of the sign-up popup, using the remote API and the
 * session store. A successful subscribe marks the user as subscribed, which subscribed emits as a
 * flow. The popup check passes the stored newsletter state and the current time to
 * NewsletterPopupRule, and snoozing records the current time.
 */
package cl.jalmetra.chile.data.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.data.remote.apiCall
import cl.jalmetra.chile.data.remote.JalmeTraApi
import cl.jalmetra.chile.data.remote.dto.NewsletterSubscribeRequest
import cl.jalmetra.chile.domain.model.NewsletterPopupRule
import cl.jalmetra.chile.domain.repository.NewsletterRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json

@Singleton
class NewsletterRepositoryImpl @Inject constructor(
    private val api: JalmeTraApi,
    private val json: Json,
    private val sessionStore: SessionStore
) : NewsletterRepository {

    override val subscribed: Flow<Boolean> = sessionStore.newsletterSubscribed

    override suspend fun subscribe(name: String, email: String): AppResult<Unit> {
        val result = apiCall(json) {
            api.subscribeNewsletter(
                NewsletterSubscribeRequest(
                    name = name.trim(),
                    email = email.trim().lowercase(),
                    lang = "es",
                    source = "app"
                )
            )
        }
        if (result is AppResult.Success) sessionStore.markNewsletterSubscribed()
        // The response body is dropped, so callers see only Unit on success or the unchanged
        // Failure.
        return when (result) {
            is AppResult.Success -> AppResult.Success(Unit)
            is AppResult.Failure -> result
        }
    }

    override suspend fun shouldShowPopup(): Boolean =
        NewsletterPopupRule.shouldShow(sessionStore.newsletterState(), System.currentTimeMillis())

    override suspend fun snoozePopup() {
        sessionStore.snoozeNewsletter(System.currentTimeMillis())
    }
}
