package cl.jalmetra.chile.domain.validation

/** Reglas de contraseña. Mínimo 8 caracteres, con letras y números; de ahí sube
 *  la fuerza. */
object PasswordPolicy {

    const val MIN_LENGTH = 8

    fun hasMinLength(password: String) = password.length >= MIN_LENGTH

    fun hasLettersAndNumbers(password: String) =
        password.any { it.isLetter() } && password.any { it.isDigit() }

    /** Política mínima que se exige para enviar el formulario. */
    fun isValid(password: String) = hasMinLength(password) && hasLettersAndNumbers(password)

    /** Fuerza 0..4: 0 = vacía; 1..4 = Débil/Regular/Buena/Excelente. */
    fun strength(password: String): Int {
        if (password.isEmpty()) return 0
        val hasCase = password.any { it.isUpperCase() } && password.any { it.isLowerCase() }
        // Any non-letter, non-digit, including a space, counts as a symbol.
        val hasSymbol = password.any { !it.isLetterOrDigit() }
        val points = listOf(
            hasMinLength(password),
            hasLettersAndNumbers(password),
            password.length >= 12,
            hasCase || hasSymbol,
        )
        // A non-empty password is at least 1: "abc" scores 0 points yet returns 1; "abcd1234"
        // returns 2.
        return points.count { it }.coerceIn(1, 4)
    }

    fun strengthLabel(strength: Int): String = when (strength) {
        0 -> ""
        1 -> "Débil"
        2 -> "Regular"
        3 -> "Buena"
        else -> "Excelente"
    }
}
