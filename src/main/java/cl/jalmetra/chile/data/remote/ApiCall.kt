package cl.jalmetra.chile.data.remote

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.remote.dto.ErrorResponse
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/**
 * Runs a Retrofit call and maps the outcome to the app's own [AppResult].
 *
 * Success returns [AppResult.Success] with the call's result; a non-2xx response decodes the
 * `{ message, code }` envelope into a human-readable [AppResult.Failure]; transport problems become
 * a generic network failure. Cancellation is rethrown so coroutines stop cleanly.
 *
 * Retrofit surfaces non-2xx responses as [HttpException], so error bodies are read from
 * [HttpException.response]; `IOException` covers no-connectivity / timeout.
 */
suspend fun <T> apiCall(
    json: Json,
    block: suspend () -> T,
): AppResult<T> = try {
    AppResult.Success(block())
} catch (cancellation: CancellationException) {
    // Caught ahead of Exception so coroutine cancellation is not turned into a Failure.
    throw cancellation
} catch (http: HttpException) {
    // A missing or non-envelope error body fails to decode, leaving parsed null, so the generic
    // message is shown with the HTTP status.
    val errorBody = http.response()?.errorBody()?.string()
    val parsed = runCatching {
        json.decodeFromString(ErrorResponse.serializer(), errorBody.orEmpty())
    }.getOrNull()
    AppResult.Failure(
        message = parsed?.message?.takeIf { it.isNotBlank() } ?: GENERIC_ERROR,
        code = parsed?.code,
        httpStatus = http.code(),
    )
} catch (network: IOException) {
    // Ordered before Exception so connectivity and timeout problems get their own message.
    AppResult.Failure(NETWORK_ERROR)
} catch (unexpected: Exception) {
    AppResult.Failure(GENERIC_ERROR)
}

private const val GENERIC_ERROR = "Ocurrió un error. Intenta de nuevo."
private const val NETWORK_ERROR = "Sin conexión. Revisa tu internet e intenta de nuevo."
