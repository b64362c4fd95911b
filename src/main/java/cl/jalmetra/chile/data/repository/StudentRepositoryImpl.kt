package cl.jalmetra.chile.data.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.mapper.toDomain
import cl.jalmetra.chile.data.remote.JalmeTraApi
import cl.jalmetra.chile.data.remote.apiCall
import cl.jalmetra.chile.data.remote.dto.BeaconTokenRequest
import cl.jalmetra.chile.data.remote.dto.ChangePasswordRequest
import cl.jalmetra.chile.data.remote.dto.ScanRequest
import cl.jalmetra.chile.data.remote.dto.StudentPaymentRequest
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
import cl.jalmetra.chile.domain.repository.StudentRepository

import java.io.File
import java.io.FileOutputStream

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class StudentRepositoryImpl @Inject constructor(
    private val api: JalmeTraApi,
    private val json: Json,
) : StudentRepository {

    override suspend fun getHome(): AppResult<StudentHome> =
        apiCall(json) { api.getHome().toDomain() }

    override suspend fun getAttendance(): AppResult<AttendanceDetails> =
        apiCall(json) { api.getAttendance().toDomain() }

    override suspend fun scanAttendance(qrContent: String): AppResult<ScanResult> =
        apiCall(json) {
            // Whitespace around the scanned QR text, such as a trailing newline, is trimmed before
            // sending. A response without a meeting yields an empty title rather than null.
            val response = api.scanAttendance(ScanRequest(qrContent.trim()))
            ScanResult(
                response.alreadyRecorded,
                response.meeting?.title.orEmpty(),
            )
        }

    override suspend fun markBluetoothAttendance(signal: BeaconSignal): AppResult<ScanResult> =
        apiCall(json) {
            // A reading of -60 is sent as is, while -200 or 35 fall outside -127..20 and are sent
            // as null.
            val response = api.bluetoothAttendance(
                BeaconTokenRequest(
                    signal.beaconId,
                    signal.slot,
                    signal.mac,
                    // Solo se envía el RSSI si está en un rango plausible.
                    signal.rssi.takeIf { it in -127..20 },
                ),
            )
            ScanResult(
                response.alreadyRecorded,
                response.meeting?.title.orEmpty(),
            )
        }

    override suspend fun getPosts(kind: PostKind?): AppResult<List<CohortPost>> =
        apiCall(json) {
            // A null kind sends a null filter value rather than a default kind.
            api.getPosts(kind?.apiValue).posts.map { it.toDomain() }
        }

    override suspend fun getNotifications(since: String?): AppResult<StudentNotifications> =
        apiCall(json) { api.getNotifications(since).toDomain() }

    override suspend fun getReceipts(): AppResult<StudentReceipts> =
        apiCall(json) { api.getReceipts().toDomain() }

    override suspend fun downloadReceiptPdf(number: String, target: File): AppResult<File> =
        apiCall(json) {
            val body = api.getReceiptPdf(number)
            withContext(Dispatchers.IO) {
                // The result of mkdirs is not checked. If the directories cannot be created, the
                // failure shows up when the output stream is opened.
                target.parentFile?.mkdirs()
                // Descarga a temporal y renombra al final: un PDF cortado a
                // medias no debe quedar con nombre de PDF completo.
                val partial = File(target.parentFile, "${target.name}.part")
                // The outer use closes the response body even when the copy throws, and the inner
                // use closes the file stream.
                body.use { responseBody ->
                    FileOutputStream(partial).use { output -> responseBody.byteStream().copyTo(output) }
                }
                // renameTo can fail, for example across file systems or when the target already
                // exists on some platforms. The fallback copies the bytes over the target and then
                // removes the partial file.
                if (!partial.renameTo(target)) {
                    partial.copyTo(target, overwrite = true)
                    partial.delete()
                }
            }
            target
        }

    override suspend fun uploadProfilePhoto(jpeg: ByteArray): AppResult<String> =
        apiCall(json) {
            // The JPEG bytes go in a single multipart part under the field name "file", with a
            // fixed file name and an image/jpeg media type.
            val part = MultipartBody.Part.createFormData(
                "file",
                "perfil.jpg",
                jpeg.toRequestBody("image/jpeg".toMediaType()),
            )
            api.uploadProfilePhoto(part).photoUrl
        }

    override suspend fun removeProfilePhoto(): AppResult<Unit> =
        apiCall(json) {
            // The response value is discarded and the call completes with Unit.
            api.deleteProfilePhoto()
            Unit
        }

    override suspend fun changePassword(currentPassword: String, newPassword: String): AppResult<String> =
        apiCall(json) {
            api.changePassword(ChangePasswordRequest(currentPassword, newPassword)).message
        }

    override suspend fun getPaymentInfo(): AppResult<StudentPaymentInfo> =
        apiCall(json) { api.getPaymentInfo().toDomain() }

    override suspend fun startPayment(amount: Long, mode: PaymentMode): AppResult<StartedPayment> =
        apiCall(json) {
            // The order returned by the server is mapped to the domain model, and the payment URL
            // is passed on unchanged for the caller to open.
            api.startPayment(StudentPaymentRequest(amount, mode.apiValue)).let {
                StartedPayment(order = it.order.toDomain(), paymentUrl = it.paymentUrl)
            }
        }

    /**
     * Only the order field of the response is mapped and returned.
     */
    override suspend fun getPayment(commerceOrder: String): AppResult<StudentPaymentOrder> =
        apiCall(json) { api.getPayment(commerceOrder).order.toDomain() }

    override suspend fun removeSavedCard(): AppResult<Unit> =
        apiCall(json) {
            api.removeSavedCard()
            Unit
        }
}
