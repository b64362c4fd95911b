package cl.jalmetra.chile.core

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import cl.jalmetra.chile.notifications.PostUpdatesWorker

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Wipes everything for a terminated session: cancels notification polling,
 * clears posted notifications, and deletes the cached attachment, receipt
 * and camera files.
 */
object SessionCleanup {
    const val ATTACHMENTS_DIR = "attachments"
    const val RECEIPTS_DIR = "receipts"
    const val CAMERA_DIR = "camera"

    suspend fun onSessionEnded(context: Context) = withContext(Dispatchers.IO) {
        // Polling is cancelled before cancelAll so no new notification is posted after the clear.
        PostUpdatesWorker.cancel(context)
        // Wrapped so that a notification failure does not stop the file deletions.
        runCatching { NotificationManagerCompat.from(context).cancelAll() }
        // The deleteRecursively results are ignored. A directory that does not exist counts as
        // deleted.
        File(context.cacheDir, ATTACHMENTS_DIR).deleteRecursively()
        File(context.cacheDir, RECEIPTS_DIR).deleteRecursively()
        File(context.cacheDir, CAMERA_DIR).deleteRecursively()
    }

    /** Removes only captured camera photos; keeps attachments and receipts. */
    suspend fun deleteCameraFiles(context: Context) = withContext(Dispatchers.IO) {
        File(context.cacheDir, CAMERA_DIR).deleteRecursively()
    }
}
