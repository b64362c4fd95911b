package cl.jalmetra.chile.notifications

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.domain.repository.StudentRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.time.Duration
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first

/**
 * Revisa periódicamente si hay publicaciones o recibos nuevos y muestra avisos.
 * Reutiliza el mismo estado ya-notificado guardado en [SessionStore], para no volver a
 * mostrar lo que ya se mostró.
 *
 * Se programa con WorkManager cada 15 minutos y solo con red conectada.
 */
class PostUpdatesWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /** Puntos de entrada Hilt para esta clase, al vivir fuera del grafo inyectado por Hilt. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Dependencies {
        fun studentRepository(): StudentRepository
        fun sessionStore(): SessionStore
    }

    override suspend fun doWork(): Result {
        val deps = EntryPointAccessors.fromApplication(applicationContext, Dependencies::class.java)
        val sessionStore = deps.sessionStore()
        if (sessionStore.readToken().isNullOrBlank()) return Result.success() // sin sesión no hay fuente

        // Recibos primero.
        checkReceipts(deps.studentRepository(), sessionStore)

        val lastCheck = sessionStore.lastNotificationCheck.first()
        return when (val result = deps.studentRepository().getNotifications(lastCheck)) {
            is AppResult.Failure -> {
                // On 401, success stops retries against a dead session. Any other failure is
                // retried with backoff.
                if (result.httpStatus == 401) Result.success() else Result.retry()
            }
            is AppResult.Success -> {
                val updates = result.data
                val items = updates.items
                // A null watermark marks the first run, so existing posts are recorded silently.
                if (lastCheck == null) {
                    // Primera pasada: registrar titulares sin notificar (no revivir el historial).
                    sessionStore.addNotifiedPostIds(items.map { it.id })
                } else {
                    val notified = sessionStore.notifiedPostIds().toSet()
                    val freshNew = items.filter { it.id !in notified } // solo posts aún no notificados
                    // Only the first MAX_PER_RUN new posts are shown, but every new id is recorded
                    // below, so the rest are never shown in a later run.
                    freshNew.take(MAX_PER_RUN).forEach { PostNotifier.show(applicationContext, it) }
                    sessionStore.addNotifiedPostIds(freshNew.map { it.id })
                }
                val serverTime = updates.serverTime
                // The watermark only moves when the server sends a time. Otherwise the next run
                // asks again from the same point. With the overlap, 10:00:00Z is stored as
                // 09:58:00Z.
                if (serverTime != null) sessionStore.saveLastNotificationCheck(withOverlap(serverTime))
                Result.success()
            }
        }
    }

    /**
     * Empuja el watermark [OVERLAP] hacia atrás, para que un cambio justo en el borde de
     * una pasada se recoja en la siguiente. De los duplicados en los bordes se encarga el
     * anti-duplicado por `id`. Si la hora no se puede interpretar, se devuelve tal cual.
     */
    private fun withOverlap(serverTime: String): String =
        runCatching { Instant.parse(serverTime).minus(OVERLAP).toString() }.getOrDefault(serverTime)

    /**
     * Detección de recibos nuevos por `number`. La primera pasada solo registra los ya
     * existentes; los recibos que aparezcan después se notifican, con tope por pasada, y
     * todos entran al set ya-notificado.
     */
    private suspend fun checkReceipts(repository: StudentRepository, sessionStore: SessionStore) {
        // A failed receipts call returns quietly and does not block the post check.
        val receipts = (repository.getReceipts() as? AppResult.Success)?.data?.receipts ?: return
        val notified = sessionStore.notifiedReceipts()
        // A null set means the first run, so existing receipts are only recorded. Receipts already
        // in seenReceipts are skipped too.
        if (notified != null) {
            val seen = sessionStore.seenReceipts.first()
            receipts.filter { it.number !in notified && it.number !in seen }
                .take(MAX_PER_RUN).forEach { PostNotifier.showReceipt(applicationContext, it) }
        }
        sessionStore.addNotifiedReceipts(receipts.map { it.number })
    }

    companion object {
        private const val WORK_NAME = "jalmetra-post-updates"
        private const val MAX_PER_RUN = 5
        private val OVERLAP = Duration.ofMinutes(2)

        fun schedule(context: Context) {
            // 15 minutes is the shortest interval WorkManager allows for periodic work.
            val request = PeriodicWorkRequest.Builder(PostUpdatesWorker::class.java, 15, TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build(),
                )
                .build()
            // If WorkManager is unavailable, the exception is dropped and nothing gets scheduled.
            runCatching {
                WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
            }
        }

        fun cancel(context: Context) {
            runCatching { WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME) }
        }
    }
}
