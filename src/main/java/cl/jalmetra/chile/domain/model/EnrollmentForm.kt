package cl.jalmetra.chile.domain.model

/** The enrollment wizard form. */
data class EnrollmentForm(
    val name: String = "",
    val email: String = "",
    val rut: String = "",
    val phone: String = "",
    val address: String = "",
    val birthDate: String = "",
    val password: String = "",
    val passwordConfirmation: String = "",
    val acceptRules: Boolean = false,
    val saveCard: Boolean = true,
)
