/*
 * Builds and posts Android notifications for new cohort posts and for newly registered receipts.
 * Both show methods return early when canNotify is false, call ensureChannel, then build a
 * PendingIntent to MainActivity. That intent carries one string under EXTRA_POST_ID: the post id
 * for a post, or "receipt:" plus the number for a receipt. receiptNumberOf tells these two forms
 * apart. That same string's hashCode is both the PendingIntent request code and the notification
 * id, so showing the same post or receipt again replaces its earlier notification.
 */
package cl.jalmetra.chile.notifications

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import cl.jalmetra.chile.MainActivity
import cl.jalmetra.chile.R
import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.core.formatDateTime
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.domain.model.Receipt

object PostNotifier {

    const val CHANNEL_ID = "avisos_jalmetra"

    /** Extra que se adjunta al abrir la app desde una notificación (el id del aviso o un "receipt:…"). */
    const val EXTRA_POST_ID = "cl.jalmetra.chile.POST_ID"
    /**
     * Marks receipt tokens so they can share the extra with post ids:
     * receiptNumberOf("receipt:1042") gives "1042", while "receipt:", "receipt:  " and any plain
     * post id give null.
     */
    private const val RECEIPT_PREFIX = "receipt:"

    /** Devuelve el número de comprobante si [request] identifica un comprobante; si no, `null`. */
    fun receiptNumberOf(request: String): String? =
        if (request.startsWith(RECEIPT_PREFIX)) request.removePrefix(RECEIPT_PREFIX).takeIf { it.isNotBlank() }
        else null

    /**
     * Runs before every notification, so it must stay repeatable; creating a channel whose id
     * already exists is allowed, and Android keeps the importance that the existing channel
     * already has.
     */
    fun ensureChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Avisos de INFO-TEC",
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = "Nuevas tareas, eventos, anuncios y comprobantes de pago."
        }
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    /** En Android 13+ solo se puede notificar con el permiso concedido. */
    fun canNotify(context: Context): Boolean {
        // Before Android 13 posting notifications needs no runtime permission, so the check is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission") // respaldado con canNotify() antes de llamar
    fun show(context: Context, post: CohortPost) {
        if (!canNotify(context)) return
        ensureChannel(context)

        // This when is an expression over PostKind, so a new kind will not compile until it gets a
        // label here.
        val kindLabel = when (post.kind) {
            PostKind.HOMEWORK -> "Nueva tarea"
            PostKind.EVENT -> "Nuevo evento"
            PostKind.ANNOUNCEMENT -> "Nuevo anuncio"
        }
        // The subtitle is the due date for homework or the start time for events when those are
        // set. Otherwise it is the first line of the description, and an empty description gives
        // "".
        val whenLine = when {
            post.kind == PostKind.HOMEWORK && post.dueAt != null ->
                "Entrega: ${post.dueAt.formatDateTime()}"
            post.kind == PostKind.EVENT && post.startsAt != null ->
                post.startsAt.formatDateTime()
            else -> post.description.lineSequence().firstOrNull().orEmpty()
        }
        // With 3 attachments this is " · 3 archivo(s)"; when whenLine is empty the leading space
        // is removed by the trim on the content text.
        val filesLine = if (post.attachments.isNotEmpty()) " · ${post.attachments.size} archivo(s)" else ""

        val intent = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_POST_ID, post.id)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The request code comes from the post id, so different posts get separate PendingIntents.
        // FLAG_UPDATE_CURRENT refreshes the extras when a code is reused.
        val pending = PendingIntent.getActivity(
            context,
            post.id.hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // The expanded text puts the subtitle line above the full description and drops either
        // part if it is blank.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(0xFFDAB63E.toInt())
            .setContentTitle("$kindLabel: ${post.title}")
            .setContentText("$whenLine$filesLine".trim())
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    listOf("$whenLine$filesLine", post.description)
                        .filter { it.isNotBlank() }
                        .joinToString("\n"),
                ),
            )
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()
        // Cualquier fallo al publicar la notificación se ignora.
        runCatching { NotificationManagerCompat.from(context).notify(post.id.hashCode(), notification) }
    }

    /** Avisa de un comprobante recién registrado. Al tocar, abre la app con el identificador del comprobante. */
    @SuppressLint("MissingPermission") // respaldado con canNotify() antes de llamar
    fun showReceipt(context: Context, receipt: Receipt) {
        if (!canNotify(context)) return
        ensureChannel(context)

        // One token serves as the intent extra, the request code and the notification id.
        val token = "$RECEIPT_PREFIX${receipt.number}"
        val intent = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_POST_ID, token)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pending = PendingIntent.getActivity(
            context,
            token.hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // An amount of zero or less is worded as a registration without a payment.
        val body = if (receipt.amount > 0L) {
            "Registramos tu pago de ${formatClp(receipt.amount)}. Toca para ver tu comprobante N° ${receipt.number}."
        } else {
            "Tu inscripción está registrada. Toca para ver tu comprobante N° ${receipt.number}."
        }

        // The "Ver comprobante" action reuses the tap PendingIntent, so both open the same
        // receipt.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(0xFFDAB63E.toInt())
            .setContentTitle("Nuevo comprobante disponible")
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pending)
            .addAction(0, "Ver comprobante", pending)
            .build()
        // Cualquier fallo al publicar la notificación se ignora.
        runCatching { NotificationManagerCompat.from(context).notify(token.hashCode(), notification) }
    }
}
