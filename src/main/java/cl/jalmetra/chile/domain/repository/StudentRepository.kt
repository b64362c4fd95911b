package cl.jalmetra.chile.domain.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.AttendanceDetails
import cl.jalmetra.chile.domain.model.BeaconSignal
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PaymentMode
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.domain.model.ScanResult
import cl.jalmetra.chile.domain.model.StartedPayment
import cl.jalmetra.chile.domain.model.StudentHome
import cl.jalmetra.chile.domain.model.StudentNotifications
import cl.jalmetra.chile.domain.model.StudentPaymentInfo
import cl.jalmetra.chile.domain.model.StudentPaymentOrder
import cl.jalmetra.chile.domain.model.StudentReceipts
import java.io.File

interface StudentRepository {
    suspend fun getHome(): AppResult<StudentHome>
    /**
     * qrContent is the raw text read from the QR code.
     */
    suspend fun scanAttendance(qrContent: String): AppResult<ScanResult>

    /** Recibos de inscripción del alumno. */
    suspend fun getReceipts(): AppResult<StudentReceipts>

    /** Descarga el PDF de un recibo de inscripción a [target]. */
    suspend fun downloadReceiptPdf(number: String, target: File): AppResult<File>

    /** Datos de pago del alumno. */
    suspend fun getPaymentInfo(): AppResult<StudentPaymentInfo>

    /** Inicia un pago por [amount]; [mode] indica la modalidad de pago. */
    suspend fun startPayment(amount: Long, mode: PaymentMode): AppResult<StartedPayment>

    /** Estado/detalle de un pago por su número de orden. */
    suspend fun getPayment(commerceOrder: String): AppResult<StudentPaymentOrder>

    /** Elimina la tarjeta guardada. */
    suspend fun removeSavedCard(): AppResult<Unit>

    /** Publicaciones de la cohorte del alumno según [kind]. */
    suspend fun getPosts(kind: PostKind?): AppResult<List<CohortPost>>

    /** Notificaciones de la campana. [since] indica desde cuándo traerlas. */
    suspend fun getNotifications(since: String?): AppResult<StudentNotifications>

    /** Sube la foto de perfil (JPEG). Devuelve la URL de la imagen guardada. */
    suspend fun uploadProfilePhoto(jpeg: ByteArray): AppResult<String?>

    /** Quita la foto de perfil. */
    suspend fun removeProfilePhoto(): AppResult<Unit>

    /** Registra la asistencia desde una señal de beacon BLE. */
    suspend fun markBluetoothAttendance(signal: BeaconSignal): AppResult<ScanResult>

    /** Asistencia del alumno. */
    suspend fun getAttendance(): AppResult<AttendanceDetails>

    /** Cambia la contraseña de la sesión. */
    suspend fun changePassword(currentPassword: String, newPassword: String): AppResult<String>
}
