package cl.jalmetra.chile.domain.validation

/** Identificador de los campos validables del formulario de inscripción. */
enum class FormField { NAME, EMAIL, RUT, PHONE, ADDRESS, PASSWORD, PASSWORD_CONFIRMATION, RULES }
