package cl.jalmetra.chile.bluetooth

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.BeaconSignal

/** Códigos de rechazo que pueden venir de la señal de una sala vecina: se prueba la siguiente señal. */
private val NEIGHBOUR_ROOM_CODES = setOf("WRONG_PROMOTION", "BEACON_INVALID")

/**
 * Envía las señales en orden y devuelve el primer éxito. Un rechazo cuyo código
 * no sea de sala vecina termina el intento; si todas fallan se devuelve el primer
 * rechazo, o uno genérico si no había señales.
 */
suspend fun <T> sendFirstAccepted(
    signals: List<BeaconSignal>,
    send: suspend (BeaconSignal) -> AppResult<T>,
): AppResult<T> {
    var firstFailure: AppResult.Failure? = null
    for (signal in signals) {
        val result = send(signal)
        when (result) {
            is AppResult.Success -> return result
            is AppResult.Failure -> {
                if (firstFailure == null) firstFailure = result
                // Any other rejection is final; later signals are not tried.
                if (result.code !in NEIGHBOUR_ROOM_CODES) return result
            }
        }
    }
    // When every signal was a neighbour-room rejection, the first one is reported; an empty list
    // gives the generic message.
    return firstFailure ?: AppResult.Failure("No encontramos la señal de la clase. Usa el código QR.")
}
