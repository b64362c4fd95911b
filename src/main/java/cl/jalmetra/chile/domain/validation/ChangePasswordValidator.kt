/*
 * Produces per-field change-password errors and decides whether the form can be submitted;
 * canSubmit reuses validate and adds non-empty checks.
 */
package cl.jalmetra.chile.domain.validation

/** Validación del cambio de contraseña: la nueva debe ser válida, distinta de la
 *  actual y coincidir con su confirmación. */
object ChangePasswordValidator {

    fun validate(current: String, new: String, confirm: String): ChangePasswordErrors {
        val newError = when {
            // Empty fields get no message, so errors stay hidden until typing starts; canSubmit
            // rejects empty fields instead.
            new.isEmpty() -> null
            !PasswordPolicy.isValid(new) -> "Usa 8 caracteres o más, con letras y números."
            current.isNotEmpty() && new == current -> "La nueva contraseña debe ser distinta de la actual."
            else -> null
        }
        val confirmError = when {
            confirm.isEmpty() -> null
            confirm != new -> "Las contraseñas no coinciden."
            else -> null
        }
        // The current field is never flagged here, so its error is always null.
        return ChangePasswordErrors(current = null, new = newError, confirm = confirmError)
    }

    fun canSubmit(current: String, new: String, confirm: String): Boolean =
        current.isNotEmpty() && new.isNotEmpty() && confirm.isNotEmpty() &&
            validate(current, new, confirm).isEmpty
}
