package cl.jalmetra.chile.domain.model

/**
 * Normalizes person/club names for display in Title Case: it lowercases the
 * input, then capitalizes the first letter of each word (Spanish lowercase
 * particles like "de"/"del"/"la"/"y" stay lowercase mid-name) and of letters
 * after a hyphen or apostrophe ("ejemplo-nombre" -> "Ejemplo-Nombre"). It only
 * returns a new string and does not touch source data.
 */
object PersonName {

    private val PARTICLES = setOf(
        "de", "del", "la", "las", "los", "y", "da", "do", "dos", "van", "von",
    )

    /**
     * Whitespace runs collapse to one space, and the first word is capitalized even if it is a
     * particle: "de la cruz" becomes "De la Cruz".
     */
    fun format(raw: String): String =
        raw.trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
            .mapIndexed { index, word ->
                if (index > 0 && word in PARTICLES) word else capitalizeWord(word)
            }
            .joinToString(" ")

    private fun capitalizeWord(word: String): String {
        val out = StringBuilder()
        var upperNext = true
        for (ch in word) {
            out.append(if (upperNext && ch.isLetter()) ch.uppercaseChar() else ch)
            // The flag is recomputed per character, so a leading non-letter like "(" leaves the
            // next letter lowercase.
            upperNext = ch == '-' || ch == '\'' || ch == '\u2019'
        }
        return out.toString()
    }
}
