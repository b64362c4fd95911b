/*
 * Reads one text from QrCameraStandIn and passes it to onResult. When read returns null, onError
 * gets QrCameraStandIn.NO_CAMERA instead. Either callback runs before the function returns.
 */
package cl.jalmetra.chile.ui.student

import android.content.Context

/**
 * Opens the QR camera from a click handler: the text read goes to [onResult], and a camera that
 * cannot be used goes to [onError] with a message to show. Used by attendance, the certificate
 * verifier and the teacher's pairing; the camera here is [QrCameraStandIn].
 */
@Suppress("UNUSED_PARAMETER")
fun launchQrScanner(context: Context, onResult: (String) -> Unit, onError: (String) -> Unit) {
    val text = QrCameraStandIn.read()
    if (text != null) onResult(text) else onError(QrCameraStandIn.NO_CAMERA)
}
