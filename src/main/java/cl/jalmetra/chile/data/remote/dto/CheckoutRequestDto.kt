/*
 * Carries a customer's checkout details for one offering session as a serializable request body.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Default Json settings omit saveCard when false.
 */
@Serializable
data class CheckoutRequestDto(
    val verificationToken: String,
    val offeringId: String,
    val sessionIndex: Int,
    val name: String,
    val rut: String,
    val phone: String,
    val address: String,
    val birthDate: String,
    val password: String,
    val acceptRules: Boolean,
    val saveCard: Boolean = false,
)
