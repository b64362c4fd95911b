/*
 * Serializable settings record for enrollment, currency, attendance threshold, rules text and
 * version, and a contact field.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Any field missing from the decoded input falls back to its default, so partial settings still
 * decode.
 */
@Serializable
data class AppSettingsDto(
    val enrollmentOpen: Boolean = true,
    val currency: String = "CLP",
    val minAttendancePercent: Double = 70.0,
    val requireRut: Boolean = true,
    val rulesText: String = "",
    val rulesVersion: Int = 1,
    val contactWhatsapp: String = ""
)
