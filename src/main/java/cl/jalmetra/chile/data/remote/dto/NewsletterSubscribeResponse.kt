/*
 * Serializable subscription result in which success and stored both read false when missing from
 * decoded input.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NewsletterSubscribeResponse(
    val success: Boolean = false,
    val stored: Boolean = false,
)
