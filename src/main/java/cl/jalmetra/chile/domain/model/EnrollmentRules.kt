package cl.jalmetra.chile.domain.model

/** Enrollment rules and settings. */
data class EnrollmentRules(
    val enrollmentOpen: Boolean,
    val currency: String,
    val minAttendancePercent: Double,
    val requireRut: Boolean,
    val rulesText: String,
    val rulesVersion: Int,
    val contactWhatsapp: String,
)
