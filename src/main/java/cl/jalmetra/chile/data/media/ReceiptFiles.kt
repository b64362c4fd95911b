package cl.jalmetra.chile.data.media

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileInputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the comprobante PDF once it's cached locally: save a copy to the device Downloads folder
 * and hand the file to the system viewer or share sheet, using FileProvider to expose the cache
 * file via URI.
 */
@Singleton
class ReceiptFiles @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /** Where the receipt PDF is cached. */
    fun cacheFile(number: String): File =
        File(File(context.cacheDir, "receipts"), "Comprobante-${safeNumber(number)}.pdf")

    /**
     * Copies [file] into the public Downloads folder via MediaStore (Android 10+). Returns the
     * saved content [Uri], or `null` if the save failed. On pre-29 devices this always returns `null`.
     */
    suspend fun saveToDownloads(file: File): Uri? = withContext(Dispatchers.IO) {
        // MediaStore.Downloads and RELATIVE_PATH exist only from API 29, so older devices get null
        // instead of a saved copy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return@withContext null
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, file.name)
            put(MediaStore.Downloads.MIME_TYPE, PDF)
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/INFO-TEC")
            // The row stays hidden from other apps while IS_PENDING is 1, so a half-copied PDF is
            // never visible; the update below clears it once the bytes are written.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        // A null insert means no row was created, so there is nothing to delete.
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return@withContext null
        // Any failure in the block, including a null output stream, deletes the pending row so no
        // empty entry is left in Downloads.
        runCatching {
            resolver.openOutputStream(uri)?.use { out -> FileInputStream(file).use { input -> input.copyTo(out) } }
                ?: error("no stream")
            val release = ContentValues().apply { put(MediaStore.Downloads.IS_PENDING, 0) }
            resolver.update(uri, release, null, null)
            uri
        }.getOrElse { resolver.delete(uri, null, null); null }
    }

    /** Opens a PDF [uri] (e.g. from Downloads) in an external viewer. Returns false if none found. */
    fun open(uri: Uri): Boolean {
        // The read grant lets the chosen viewer open a content URI it has no permission of its own
        // to read.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, PDF)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return start(intent)
    }

    /** Opens the cached [file] via FileProvider in an external PDF viewer. */
    fun open(file: File): Boolean = open(shareableUri(file))

    /** Shares the cached [file] via the chooser. Returns false if no target app exists. */
    fun share(file: File, receiptNumber: String): Boolean {
        val intent = Intent(Intent.ACTION_SEND)
            .setType(PDF)
            .putExtra(Intent.EXTRA_STREAM, shareableUri(file))
            .putExtra(Intent.EXTRA_SUBJECT, "Comprobante de pago N° $receiptNumber · INFO-TEC CHILE")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser wraps the send intent, so the user picks the target each time.
        return start(Intent.createChooser(intent, "Compartir comprobante"))
    }

    /**
     * The authority must equal the FileProvider's declared authority; getUriForFile throws
     * IllegalArgumentException for a file outside the provider's configured paths.
     */
    private fun shareableUri(file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".files", file)

    private fun start(intent: Intent): Boolean =
        try {
            // The context is the application context, so NEW_TASK is required to start an activity
            // from it.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }

    /**
     * Keeps the receipt number from adding path separators or odd characters to the file name,
     * e.g. "B 12/3" becomes "B_12_3".
     */
    private fun safeNumber(number: String): String =
        number.replace(Regex("[^A-Za-z0-9-]"), "_")

    private companion object {
        const val PDF = "application/pdf"
    }
}
