/*
 * Gathers everything the enrollment screen shows into one value: the loaded offering, session and
 * rules, the current step, form input with per-field errors, the entered code, and busy and error
 * flags.
 */
package cl.jalmetra.chile.ui.enrollment

import cl.jalmetra.chile.domain.model.EnrollmentForm
import cl.jalmetra.chile.domain.model.EnrollmentRules
import cl.jalmetra.chile.domain.model.Offering
import cl.jalmetra.chile.domain.model.OfferingSession
import cl.jalmetra.chile.domain.validation.FormField

/**
 * The defaults give the starting state: loading, nothing loaded yet, the FORM step and an empty
 * code.
 */
data class EnrollmentUiState(
    val isLoading: Boolean = true,
    val offering: Offering? = null,
    val session: OfferingSession? = null,
    val rules: EnrollmentRules? = null,
    val step: EnrollmentStep = EnrollmentStep.FORM,
    val form: EnrollmentForm = EnrollmentForm(),
    val fieldErrors: Map<FormField, String> = emptyMap(),
    val code: String = "",
    val isBusy: Boolean = false,
    val error: String? = null,
)
