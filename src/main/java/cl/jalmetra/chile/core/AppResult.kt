package cl.jalmetra.chile.core

/**
 * Resultado de una operación: el dato en [Success] o el error en [Failure], cuyo
 * [Failure.message] se puede mostrar en pantalla.
 */
sealed interface AppResult<out T> {
    data class Success<T>(val data: T) : AppResult<T>

    /**
     * As AppResult<Nothing>, one Failure fits any result type, and map passes it through
     * unchanged.
     */
    data class Failure(
        val message: String,
        val code: String? = null,
        val httpStatus: Int? = null,
    ) : AppResult<Nothing>
}

/** Transforma el dato de un [AppResult.Success] y deja pasar los errores sin cambios. */
fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> this
}
