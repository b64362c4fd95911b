/*
 * Serializable place with name, address and city, each empty text when absent from input.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LocationDto(
    val name: String = "",
    val address: String = "",
    val city: String = ""
)
