@file:JvmName("AppResultKt")

package cl.jalmetra.chile.core

/** Transforma el dato de un [AppResult.Success] y deja pasar los errores sin cambios. */
fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> this
}
