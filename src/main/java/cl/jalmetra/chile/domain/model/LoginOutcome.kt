package cl.jalmetra.chile.domain.model

/**
 * The result of a successful password check: either logged in immediately,
 * or a code must be confirmed using the challenge token.
 */
sealed interface LoginOutcome {
    /**
     * The code step must send challengeToken; maskedEmail is shown unchanged.
     */
    data class CodeRequired(
        val challengeToken: String,
        /** Pre-masked for display. */
        val maskedEmail: String,
    ) : LoginOutcome

    data object LoggedIn : LoginOutcome
}
