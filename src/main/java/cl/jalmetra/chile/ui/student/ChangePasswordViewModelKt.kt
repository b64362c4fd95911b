@file:JvmName("ChangePasswordViewModelKt")

package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.domain.validation.ChangePasswordErrors

/**
 * Mapea el código de error del servidor al campo correspondiente (o al error general).
 */
internal fun changePasswordServerErrors(
    code: String?,
    message: String,
): Pair<ChangePasswordErrors, String?> = when (code) {
    "WRONG_CURRENT_PASSWORD" -> ChangePasswordErrors(current = message) to null
    "WEAK_PASSWORD", "SAME_PASSWORD", "VALIDATION_ERROR" -> ChangePasswordErrors(new = message) to null
    else -> ChangePasswordErrors() to message
}
