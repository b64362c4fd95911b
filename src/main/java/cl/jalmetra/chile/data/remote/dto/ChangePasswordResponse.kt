package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/** The server's confirmation of a password change. */
@Serializable
data class ChangePasswordResponse(
    val message: String = "",
)
