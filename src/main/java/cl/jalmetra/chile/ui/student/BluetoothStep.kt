/*
 * Local Bluetooth handoff stage shown to the student: searching, then sending.
 */
package cl.jalmetra.chile.ui.student

/** Etapa local del traspaso por Bluetooth, para mostrarle al alumno qué está ocurriendo. */
enum class BluetoothStep {
    SEARCHING,
    SENDING,
}
