/*
 * Bundles a verification token, offering id, session index and enrollment form into one value.
 */
package cl.jalmetra.chile.domain.model

data class CheckoutRequest(
    val verificationToken: String,
    val offeringId: String,
    val sessionIndex: Int,
    val form: EnrollmentForm,
)
