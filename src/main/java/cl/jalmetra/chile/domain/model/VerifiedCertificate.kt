package cl.jalmetra.chile.domain.model

import java.time.Instant

/**
 * Certificado leído desde el verificador.
 *
 * Estado del certificado: [revoked] indica si está revocado; [revocationReason] y
 * [revokedAt] detallan la revocación cuando existe.
 */
data class VerifiedCertificate(
    val number: String,
    val revoked: Boolean,
    val studentName: String,
    val courseName: String,
    val competencies: List<String>,
    val durationHours: Int?,
    val modality: String,
    val city: String,
    val periodLabel: String,
    val issuedAt: Instant?,
    val institutionName: String,
    /** Motivo de revocación. */
    val revocationReason: String,
    /** Instante en que se revocó. */
    val revokedAt: Instant?,
)
