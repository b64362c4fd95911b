package cl.jalmetra.chile.domain.model

/** Medio de pago inscrito. */
data class SavedCard(
    val brand: String,
    val last4: String,
) {
    /** "Visa •••• 1234"; si no hay marca se muestra "Tarjeta". */
    val display: String
        get() = "${brand.ifBlank { "Tarjeta" }} •••• $last4"
}
