package cl.jalmetra.chile.domain.model

/**
 * Password-recovery rules and the user-facing messages for its corner cases.
 */
object PasswordReset {
    const val RESEND_SECONDS = 60

    const val INVALID_EMAIL = "Escribe un correo válido."
    const val NOT_SENT = "No pudimos enviar el enlace. Intenta de nuevo."
    const val TOO_MANY_ATTEMPTS = "Demasiados intentos, espera unos minutos."

    fun isValidEmail(value: String): Boolean = EMAIL.matches(value.trim())

    /**
     * A blank server message falls back to NOT_SENT.
     */
    fun notSentMessage(serverMessage: String): String =
        serverMessage.ifBlank { NOT_SENT }

    /** Map an auth failure to a user-facing password-recovery message. */
    fun failureMessage(httpStatus: Int?, code: String?, message: String): String =
        when {
            // On a 429 with a server code and non-blank message, the server's text wins; otherwise
            // the generic throttle text is shown.
            httpStatus == 429 && code != null && message.isNotBlank() -> message
            httpStatus == 429 -> TOO_MANY_ATTEMPTS
            httpStatus == 400 -> INVALID_EMAIL
            else -> message
        }

    /**
     * Needs one @, a dot after it, no whitespace.
     */
    private val EMAIL = Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$")
}
