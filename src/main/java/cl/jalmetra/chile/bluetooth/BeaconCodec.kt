/*
 * Builds and parses the 21-byte beacon payload: a fixed header, the 6-byte beacon id, the 32-bit
 * big-endian slot and an 8-byte truncated HMAC-SHA256 of id and slot. encode writes it for the
 * advertiser. decode only checks length, magic and version and returns the MAC as hex without
 * verifying it.
 */
package cl.jalmetra.chile.bluetooth

import cl.jalmetra.chile.domain.model.BeaconSignal

import java.nio.ByteBuffer

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Formato del anuncio BLE de un beacon (≤ 31 bytes por paquete):
 *   [2] magic "IT" · [1] versión · [6] beacon_id · [4] slot u32 BE · [8] mac
 */
object BeaconCodec {
    const val MANUFACTURER_ID = 0xFFFF
    /**
     * 2 magic + 1 version + 6 id + 4 slot + 8 MAC = 21, and decode rejects any other length.
     */
    const val PAYLOAD_BYTES = 21

    private const val VERSION: Byte = 1
    private val MAGIC = byteArrayOf('I'.code.toByte(), 'T'.code.toByte())
    private const val MAC_BYTES = 8
    private const val BEACON_ID_BYTES = 6 // 12 hex = 6 bytes

    /**
     * Whole seconds divided by slot length, e.g. nowMillis 65 000 with slotSeconds 30 gives 65 /
     * 30 = slot 2; slotSeconds must be nonzero.
     */
    fun currentSlot(nowMillis: Long, slotSeconds: Int): Long =
        (nowMillis / 1000) / slotSeconds

    /**
     * HMACs the 10 bytes id plus slot (ByteBuffer's default big-endian), keeps the first 8 bytes
     * of the 32-byte digest and returns them as 16 hex characters.
     */
    fun computeMac(keyHex: String, beaconIdHex: String, slot: Long): String {
        val message = ByteBuffer.allocate(BEACON_ID_BYTES + Int.SIZE_BYTES)
            .put(hexToBytes(beaconIdHex))
            .putInt(slot.toInt()) // el slot viaja en 4 bytes
            .array()
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(hexToBytes(keyHex), "HmacSHA256"))
        return toHex(mac.doFinal(message).copyOf(MAC_BYTES))
    }

    fun encode(keyHex: String, beaconIdHex: String, slot: Long): ByteArray =
        ByteBuffer.allocate(PAYLOAD_BYTES)
            .put(MAGIC)
            .put(VERSION)
            .put(hexToBytes(beaconIdHex))
            .putInt(slot.toInt())
            .put(hexToBytes(computeMac(keyHex, beaconIdHex, slot)))
            .array()

    /** Decodifica el payload señalado por el scan, o null si no es un beacon de la app. */
    fun decode(data: ByteArray?, rssi: Int = 0): BeaconSignal? {
        if (data == null || data.size != PAYLOAD_BYTES) return null
        if (data[0] != MAGIC[0] || data[1] != MAGIC[1] || data[2] != VERSION) return null
        // Starts after the 3 header bytes; each get below advances the buffer through id, slot and
        // MAC in order.
        val buffer = ByteBuffer.wrap(data, 3, PAYLOAD_BYTES - 3)
        val beaconId = ByteArray(BEACON_ID_BYTES).also { buffer.get(it) }
        // Masks to read the slot as unsigned, e.g. bytes FF FF FF FF give 4294967295, not -1.
        val slot = buffer.int.toLong() and 0xFFFFFFFFL
        val mac = ByteArray(MAC_BYTES).also { buffer.get(it) }
        return BeaconSignal(
            beaconId = toHex(beaconId),
            slot = slot,
            mac = toHex(mac),
            rssi = rssi,
        )
    }

    /**
     * Expects two hex digits per byte; a beacon id longer than 12 digits overflows the 6-byte
     * field, and a non-hex pair throws NumberFormatException.
     */
    private fun hexToBytes(hex: String): ByteArray =
        hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    /**
     * Masking with 0xFF keeps negative bytes as two digits, e.g. -1 becomes "ff".
     */
    private fun toHex(bytes: ByteArray): String =
        bytes.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
}
