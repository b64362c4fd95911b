package cl.jalmetra.chile.domain.model

/** The catalogue's offerings together with its enrollment rules. */
data class Catalogue(
    val rules: EnrollmentRules,
    val offerings: List<Offering>,
)

/** Single readable line built from the non-blank schedule displays. */
val OfferingSession.scheduleSummary: String
    get() = schedules
        .map { it.display }
        .filter { it.isNotBlank() }
        .joinToString(" · ")

/** Splits text into paragraphs and bullet items (lines starting with a bullet marker). */
fun splitDescription(text: String): DescriptionParts {
    val paragraphs = mutableListOf<String>()
    val bullets = mutableListOf<String>()
    var paragraph = StringBuilder()
    // A marker only counts when whitespace follows it, so a line like "-5%" stays paragraph text.
    val bulletRegex = Regex("""^\s*[-•*✓✔]\s+""")

    fun flush() {
        if (paragraph.isNotBlank()) paragraphs.add(paragraph.toString().trim())
        paragraph = StringBuilder()
    }

    // Consecutive plain lines join into one paragraph. A bullet or blank line ends it.
    for (line in text.lines()) {
        when {
            bulletRegex.containsMatchIn(line) -> {
                flush()
                bullets.add(bulletRegex.replace(line, "").trim())
            }
            line.isBlank() -> flush()
            else -> {
                if (paragraph.isNotEmpty()) paragraph.append('\n')
                paragraph.append(line.trim())
            }
        }
    }
    // Emits the paragraph still open when the text ends without a blank line.
    flush()

    // A bullet that is empty after its marker is stripped is dropped.
    return DescriptionParts(paragraphs, bullets.filter { it.isNotBlank() })
}
