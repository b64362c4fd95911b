/*
 * Checks newsletter name and email, returning a Spanish error message or null when valid.
 */
package cl.jalmetra.chile.domain.model

object NewsletterForm {
    private val EmailPattern = Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]{2,}$")

    fun nameError(name: String): String? =
        if (name.isBlank()) "Escribe tu nombre." else null

    fun emailError(email: String): String? {
        val value = email.trim()
        // Trimmed value must match the pattern and stay within 254 characters.
        return if (!EmailPattern.matches(value) || value.length > 254)
            "Escribe un correo electrónico válido."
        else null
    }
}
