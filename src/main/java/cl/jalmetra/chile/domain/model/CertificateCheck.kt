package cl.jalmetra.chile.domain.model

/** Outcome of a certificate-authenticity lookup. */
sealed interface CertificateCheck {
    /** The number matched an issued certificate. */
    data class Found(val certificate: VerifiedCertificate) : CertificateCheck

    /** No certificate with this number exists on the record. */
    data class NotFound(val number: String) : CertificateCheck

    /** Not in the `ITC-YYYY-NNNNNN` shape an issued certificate carries. */
    data object InvalidNumber : CertificateCheck
}
