/*
 * Serializable installment entry; a missing label or amount decodes as empty text or zero.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class InstallmentDto(
    val label: String = "",
    val amount: Long = 0L
)
