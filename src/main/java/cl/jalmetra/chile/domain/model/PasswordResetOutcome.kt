package cl.jalmetra.chile.domain.model

/**
 * Outcome of a password-reset request: whether the email was sent, plus a
 * message to show.
 */
data class PasswordResetOutcome(val emailSent: Boolean, val message: String)
