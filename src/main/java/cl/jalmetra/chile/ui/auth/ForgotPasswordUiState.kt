package cl.jalmetra.chile.ui.auth

/**
 * Estado de la pantalla de recuperación de contraseña.
 */
data class ForgotPasswordUiState(
    val email: String = "",
    val isSubmitting: Boolean = false,
    /** Mensaje de error, si aplica. */
    val error: String? = null,
    /** Correo ya enviado: `null` ⇒ fase "ingresar correo"; con valor ⇒ fase "revisa tu bandeja". */
    val sentTo: String? = null,
    /** Segundos restantes para "Reenviar" en la fase [sentTo]; 0 ⇒ reenviable. */
    val secondsLeft: Int = 0,
    /** "Te enviamos un nuevo enlace.", solo tras un reenvío exitoso. */
    val info: String? = null,
)
