package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Respuesta del flujo de olvido de contraseña.
 */
@Serializable
data class ForgotPasswordResponse(
    val success: Boolean = false,
    /** true si se encontró la cuenta. */
    val accountFound: Boolean = false,
    /** true si se envió el correo. */
    val emailSent: Boolean = false,
    val message: String = ""
)
