// Stand-in of the QR camera (a device), for runs and tests: it reads no image, it hands back the
// text that the run or test put before the scan. With nothing put, there is no camera.
package cl.jalmetra.chile.ui.student

import java.util.concurrent.ConcurrentLinkedQueue

object QrCameraStandIn {
    const val NO_CAMERA = "No hay una cámara disponible para leer el código QR."

    private val queued = ConcurrentLinkedQueue<String>()

    /** The texts the next scans read, one per scan, in order. */
    fun put(vararg texts: String) {
        queued.addAll(texts)
    }

    fun clear() = queued.clear()

    /** The next text put, or null when none is left (no camera). */
    fun read(): String? = queued.poll()
}
