/*
 * Request body holding only an email address, serialized with kotlinx.serialization.
 */
package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class EmailCodeRequest(val email: String)
