/*
 * One beacon reading of id, slot, MAC and RSSI, with RSSI defaulting to 0.
 */
package cl.jalmetra.chile.domain.model

data class BeaconSignal(
    val beaconId: String,
    val slot: Long,
    val mac: String,
    val rssi: Int = 0,
)
