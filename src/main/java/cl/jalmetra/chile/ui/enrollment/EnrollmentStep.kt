/*
 * Names the two enrollment stages: the form and email code entry.
 */
package cl.jalmetra.chile.ui.enrollment

enum class EnrollmentStep { FORM, EMAIL_CODE }
