package cl.jalmetra.chile.domain.model

/** Where the guest stands with the newsletter popup. */
sealed interface NewsletterState {
    /** Never subscribed nor snoozed. */
    data object Never : NewsletterState

    /** Subscribed: the popup never shows again. */
    data object Subscribed : NewsletterState

    /** "Más tarde" was chosen at [atMillis]. */
    data class Snoozed(val atMillis: Long) : NewsletterState
}

/** Whether the newsletter popup shows: never after subscribing, and not again until a snooze runs out. */
object NewsletterPopupRule {
    const val SNOOZE_MILLIS: Long = 7L * 24 * 60 * 60 * 1000

    fun shouldShow(state: NewsletterState, nowMillis: Long): Boolean = when (state) {
        NewsletterState.Never -> true
        NewsletterState.Subscribed -> false
        is NewsletterState.Snoozed -> nowMillis - state.atMillis >= SNOOZE_MILLIS
    }
}
