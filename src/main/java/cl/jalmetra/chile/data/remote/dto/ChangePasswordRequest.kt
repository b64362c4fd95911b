package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/** Body of the password change: the current password and the new one. */
@Serializable
data class ChangePasswordRequest(
    val currentPassword: String,
    val newPassword: String,
)
