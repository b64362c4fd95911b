/*
 * Checks each enrollment form field independently and collects every failure into a map keyed by
 * FormField, so several messages can come back at once; an empty map means the form passes.
 */
package cl.jalmetra.chile.domain.validation

import cl.jalmetra.chile.domain.model.EnrollmentForm

object EnrollmentFormValidator {

    private val emailRegex = Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]{2,}$")

    /**
     * Valida el formulario de inscripción. [requireRut] indica si se exige un RUT
     * válido. Devuelve un mensaje por campo con problema; mapa vacío = válido.
     */
    fun validate(form: EnrollmentForm, requireRut: Boolean): Map<FormField, String> {
        val errors = mutableMapOf<FormField, String>()
        if (form.name.trim().length < 3) errors[FormField.NAME] = "Escribe tu nombre completo."
        if (!emailRegex.matches(form.email.trim())) errors[FormField.EMAIL] = "Correo electrónico inválido."
        if (requireRut && Rut.normalize(form.rut) == null) errors[FormField.RUT] = "RUT inválido."
        // Only digits count, so "+56 9 1234 5678" has 11 digits and passes.
        if (form.phone.filter { it.isDigit() }.length < 8) errors[FormField.PHONE] = "Teléfono inválido."
        if (form.address.trim().length < 3) errors[FormField.ADDRESS] = "Escribe tu dirección."
        if (form.password.length < PasswordPolicy.MIN_LENGTH) errors[FormField.PASSWORD] = "Mínimo 8 caracteres."
        if (form.password != form.passwordConfirmation) {
            errors[FormField.PASSWORD_CONFIRMATION] = "Las contraseñas no coinciden."
        }
        if (!form.acceptRules) errors[FormField.RULES] = "Debes aceptar el reglamento."
        return errors
    }
}
