package cl.jalmetra.chile.ui.newsletter

/** Estado de la suscripción al boletín. */
data class NewsletterUiState(
    val name: String = "",
    val email: String = "",
    val nameError: String? = null,
    val emailError: String? = null,
    val error: String? = null,
    val isSending: Boolean = false,
    val isDone: Boolean = false,
    val alreadySubscribed: Boolean = false,
    val popupVisible: Boolean = false,
)
