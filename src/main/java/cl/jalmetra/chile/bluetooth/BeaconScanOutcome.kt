package cl.jalmetra.chile.bluetooth

import cl.jalmetra.chile.domain.model.BeaconSignal

/** Resultado del intento de detectar beacons. */
sealed interface BeaconScanOutcome {
    /** Señales detectadas, ordenadas por intensidad (mayor primero). */
    data class Found(val signals: List<BeaconSignal>) : BeaconScanOutcome

    /** Se escuchó el tiempo necesario y no apareció ningún beacon. */
    data object NotFound : BeaconScanOutcome

    /** No se puede usar Bluetooth (apagado, permisos o hardware ausente). */
    data class Unavailable(val message: String) : BeaconScanOutcome
}
