/*
 * Serializable subscription request with four string fields, all required and none given a
 * default.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NewsletterSubscribeRequest(
    val name: String,
    val email: String,
    val lang: String,
    val source: String,
)
