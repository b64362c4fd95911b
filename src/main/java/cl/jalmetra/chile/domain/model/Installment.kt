package cl.jalmetra.chile.domain.model

/** An instalment option. */
data class Installment(
    val label: String,
    val amount: Long,
)
