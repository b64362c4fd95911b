/*
 * Holds one receipt, with its dates kept as strings and the amount as a Long.
 */
package cl.jalmetra.chile.domain.model

data class Receipt(
    val number: String,
    val label: String,
    val date: String,
    val method: String,
    val amount: Long,
    val reference: String,
    val issuedOn: String,
)
