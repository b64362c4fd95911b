/*
 * Serializable card summary whose brand and last4 both decode to empty strings when absent.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SavedCardDto(
    val brand: String = "",
    val last4: String = ""
)
