package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.validation.ChangePasswordErrors
import cl.jalmetra.chile.domain.validation.ChangePasswordValidator
import cl.jalmetra.chile.domain.validation.PasswordPolicy

/**
 * Estado de la pantalla "Cambiar contraseña".
 *
 * La validación de cliente se calcula aquí con [PasswordPolicy] y [ChangePasswordValidator].
 * Los errores del servidor ([serverErrors]) se superponen a los locales y se limpian en cuanto
 * el usuario edita el campo correspondiente.
 */
data class ChangePasswordUiState(
    val current: String = "",
    val new: String = "",
    val confirm: String = "",
    val isSubmitting: Boolean = false,
    /** Errores originados en el servidor; tienen prioridad sobre los locales. */
    val serverErrors: ChangePasswordErrors = ChangePasswordErrors(),
    /** Error general (el que no pertenece a un campo concreto). */
    val error: String? = null,
    val done: Boolean = false,
) {
    /**
     * Recomputed on every read, so errors always follow the current field values.
     */
    private val localErrors: ChangePasswordErrors
        get() = ChangePasswordValidator.validate(current, new, confirm)

    val currentError: String? get() = serverErrors.current
    val newError: String? get() = serverErrors.new ?: localErrors.new
    /**
     * Only local rules apply here; the server mapping never assigns an error to the confirmation
     * field.
     */
    val confirmError: String? get() = localErrors.confirm

    /** Para el medidor de fortaleza respecto de la contraseña nueva. */
    val strength: Int get() = PasswordPolicy.strength(new)
    val confirmMatches: Boolean get() = confirm.isNotEmpty() && confirm == new
    /**
     * A pending server error blocks resubmission until the user edits the flagged field; the
     * general error does not block.
     */
    val canSubmit: Boolean
        get() = !isSubmitting && ChangePasswordValidator.canSubmit(current, new, confirm) &&
            serverErrors.isEmpty
}
