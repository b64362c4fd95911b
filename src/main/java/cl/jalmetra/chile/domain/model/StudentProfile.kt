package cl.jalmetra.chile.domain.model

data class StudentProfile(
    val id: Long,
    val name: String,
    val email: String,
    val phone: String,
    val rut: String,
    val courseName: String,
    val total: Long,
    val paid: Long,
    val balance: Long,
    val photoUrl: String,
) {
    // Primer nombre: primera palabra del nombre; si queda vacía, el nombre completo.
    val firstName: String get() = name.trim().substringBefore(' ').ifBlank { name }
    /**
     * Uppercased first letters of the first two words, so "ana maría soto" gives "AM". A blank
     * name gives "?".
     */
    val initials: String
        get() = name.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
            .take(2).joinToString("") { it.first().uppercase() }.ifBlank { "?" }
}
