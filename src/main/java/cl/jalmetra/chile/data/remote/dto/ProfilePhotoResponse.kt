package cl.jalmetra.chile.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Payload con la URL de la foto de perfil. La API responde `{ "photoUrl": "…" }`.
 */
@Serializable
data class ProfilePhotoResponse(
    val photoUrl: String = "",
)
