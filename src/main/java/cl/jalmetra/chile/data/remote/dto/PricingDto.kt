/*
 * Pricing payload; every field has a default, so absent JSON keys decode as CLP, zero amounts and
 * no installments.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PricingDto(
    val currency: String = "CLP",
    val enrollmentFee: Long = 0L,
    val totalPrice: Long = 0L,
    val installments: List<InstallmentDto> = emptyList()
)
