package cl.jalmetra.chile.ui.auth

/**
 * Estado de la pantalla de ingreso: credenciales y, si el servidor lo pide, el código del dispositivo.
 */
data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val code: String = "",
    /** `null` ⇒ paso de credenciales; con valor ⇒ paso del código de 4 dígitos. */
    val challengeToken: String? = null,
    /** Correo enmascarado al que llegó el código, tal como lo envía el servidor. */
    val maskedEmail: String = "",
    val error: String? = null,
    val isSubmitting: Boolean = false,
)
