package cl.jalmetra.chile.domain.model

/**
 * **Certificate number** (`ITC-YYYY-NNNNNN`) — parse / validate / format helpers for the "verify certificate" flow.
 */
object CertificateNumber {

    /** `ITC-` + four digits (year) + `-` + six digits. */
    private val PATTERN = Regex("ITC-\\d{4}-\\d{6}", RegexOption.IGNORE_CASE)
    /**
     * Unlike PATTERN, this is anchored and case-sensitive, so lower-case input or surrounding text
     * fails here. extract accepts both and returns the match upper-cased.
     */
    private val EXACT = Regex("^ITC-\\d{4}-\\d{6}$")

    /** Pull the certificate number out of raw text; null if none. Spaces are ignored. */
    fun extract(raw: String): String? =
        PATTERN.find(raw.replace(" ", ""))?.value?.uppercase()

    /** Whether [number] is exactly a well-formed `ITC-YYYY-NNNNNN`. */
    fun isValid(number: String): Boolean = EXACT.matches(number)

    /** Display label for a course's modality. */
    fun modalityLabel(modality: String): String = when (modality.trim().lowercase()) {
        "online" -> "Online"
        "semipresencial" -> "Semipresencial"
        "presencial" -> "Presencial"
        else -> modality.trim().replaceFirstChar { it.uppercase() }
    }
}
