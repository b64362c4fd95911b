/*
 * Tests BeaconCodec's token encoding and sendFirstAccepted on the plain JVM. Tokens are encoded
 * for a slot and decoded back, then compared field by field, including the MAC. Malformed payloads
 * must decode to null. sendFirstAccepted is driven with a fake send that records which beacons it
 * tried and answers from a fixed map.
 */
package cl.jalmetra.chile.bluetooth

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.BeaconSignal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

// runBlocking, not runTest: a plain-JVM test must not load Dispatchers.Main (it would initialise
// android.os.Build outside Robolectric's sandbox and break the Robolectric tests run after it).
class BeaconRulesTest {
    private val key = "00112233445566778899aabbccddeeff"
    private val id = "a1b2c3d4e5f6"

    @Test
    fun tokenRoundTripsAndRotatesAcrossSlots() {
        // 90 500 divided by 30 × 1 000, rounded down, is 3. The time is therefore read in
        // milliseconds and the slot length in seconds.
        val slot = BeaconCodec.currentSlot(90_500, 30)
        assertEquals(3L, slot)
        // decode gives back the id and slot, the MAC that computeMac gives for the same key, id
        // and slot, and the rssi passed in.
        val signal = BeaconCodec.decode(BeaconCodec.encode(key, id, slot), rssi = -60)!!
        assertEquals(BeaconSignal(id, 3, BeaconCodec.computeMac(key, id, 3), -60), signal)
        // Each slot carries its own MAC; the next slot's token does not repeat this one.
        assertNotEquals(signal.mac, BeaconCodec.decode(BeaconCodec.encode(key, id, slot + 1))!!.mac)
        // A slot past 2^31 comes back unsigned.
        assertEquals(0xFFFFFFF0L, BeaconCodec.decode(BeaconCodec.encode(key, id, 0xFFFFFFF0L))!!.slot)
    }

    @Test
    fun foreignPayloadsAreRejected() {
        val good = BeaconCodec.encode(key, id, 7)
        // Null, a payload cut to 20 bytes, and one with byte 2 changed all decode to null instead
        // of throwing.
        assertNull(BeaconCodec.decode(null))
        assertNull(BeaconCodec.decode(good.copyOf(20)))
        assertNull(BeaconCodec.decode(good.copyOf().also { it[2] = 2 }))
    }

    /**
     * The slot and MAC are fixed because sendFirstAccepted's choices here depend only on the
     * beacon id and the answer.
     */
    private fun signals(vararg ids: String) = ids.map { BeaconSignal(it, 1, "00") }

    @Test
    fun firstAcceptedSkipsNeighbourRoomsOnly() = runBlocking {
        val tried = mutableListOf<String>()
        val answers = mapOf(
            "a" to AppResult.Failure("otra promoción", "WRONG_PROMOTION"),
            "b" to AppResult.Failure("beacon", "BEACON_INVALID"),
            "c" to AppResult.Success("ok-c"),
            "d" to AppResult.Success("ok-d"),
        )
        // Records each id it is asked to send, so the test can check both the order and where the
        // loop stopped.
        val send: suspend (BeaconSignal) -> AppResult<String> = { tried += it.beaconId; answers.getValue(it.beaconId) }

        assertEquals(AppResult.Success("ok-c"), sendFirstAccepted(signals("a", "b", "c", "d"), send))
        assertEquals(listOf("a", "b", "c"), tried)

        // Any other rejection ends the attempt at once.
        tried.clear()
        val closed = AppResult.Failure("cerrada", "ATTENDANCE_CLOSED")
        assertEquals(closed, sendFirstAccepted(signals("a", "x", "c")) { tried += it.beaconId; answers[it.beaconId] ?: closed })
        assertEquals(listOf("a", "x"), tried)

        // All neighbour rooms: the first rejection; nothing heard: the generic QR hint.
        assertEquals(answers["a"], sendFirstAccepted(signals("a", "b"), send))
        // An empty list never calls send and returns a fixed failure pointing the student to the
        // QR code.
        val none = sendFirstAccepted(emptyList(), send) as AppResult.Failure
        assertEquals("No encontramos la señal de la clase. Usa el código QR.", none.message)
    }
}
