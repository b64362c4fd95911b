package cl.jalmetra.chile.domain.model

/**
 * Estado de cuenta de un alumno: el monto total y cuánto lleva pagado.
 */
data class StudentPaymentInfo(
    /** Monto total a pagar. */
    val total: Long,
    /** Ya pagado. */
    val paid: Long,
    /** Lo que queda por pagar. */
    val balance: Long,
    /** Monto mínimo por pago. */
    val minAmount: Long,
    /** Medio de pago del alumno, o null si no tiene. */
    val savedCard: SavedCard?,
)
