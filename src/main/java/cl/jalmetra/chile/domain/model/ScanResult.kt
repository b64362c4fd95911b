package cl.jalmetra.chile.domain.model

/** Resultado de un escaneo de asistencia. */
data class ScanResult(
    /** true = ya estaba registrada. */
    val alreadyRecorded: Boolean,
    val sessionTitle: String,
)
