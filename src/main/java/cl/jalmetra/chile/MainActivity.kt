/*
 * Hosts the Compose UI and turns incoming intents into events: a notification's post id,
 * payment-return links and certificate-verification links are each parsed and emitted on injected
 * event objects. The nav host gets notificationEvents.openPost and certificateLinkEvents.links, so
 * it can react to what handleIntent emits. Intents are handled on first creation and on each
 * onNewIntent. Launches from the recents history are ignored.
 */
package cl.jalmetra.chile

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import cl.jalmetra.chile.core.CertificateLinkEvents
import cl.jalmetra.chile.core.PaymentReturnEvents
import cl.jalmetra.chile.domain.model.CertificateNumber
import cl.jalmetra.chile.notifications.NotificationEvents
import cl.jalmetra.chile.notifications.PostNotifier
import cl.jalmetra.chile.ui.navigation.JalmeTraNavHost
import cl.jalmetra.chile.ui.navigation.MainViewModel
import cl.jalmetra.chile.ui.theme.JalmeTraTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var certificateLinkEvents: CertificateLinkEvents

    @Inject lateinit var notificationEvents: NotificationEvents

    @Inject lateinit var paymentReturnEvents: PaymentReturnEvents

    private val mainViewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A restored instance skips this, so the launch intent is not emitted a second time after
        // a configuration change.
        if (savedInstanceState == null) handleIntent(intent)
        setContent {
            JalmeTraTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    JalmeTraNavHost(
                        mainViewModel,
                        notificationEvents.openPost,
                        certificateLinkEvents.links,
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see the newest one.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        // A relaunch from recents carries the original extras and data, so handling it would
        // repeat an event that was already handled.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) return
        // Abre el post indicado por la notificación y quita el extra ya consumido.
        intent.getStringExtra(PostNotifier.EXTRA_POST_ID)?.let { postId ->
            notificationEvents.emit(postId)
            intent.removeExtra(PostNotifier.EXTRA_POST_ID)
        }
        // Both handlers run on every intent, but they cannot both match, since payment needs host
        // pago and the custom certificate link needs host certificado.
        handlePaymentReturn(intent)
        handleCertificateLink(intent)
    }

    /** Soporta enlaces http(s) con ruta /verify e infotecchile://certificado/… */
    private fun handleCertificateLink(intent: Intent?) {
        val data = intent?.data ?: return
        // This is a prefix check, so a path such as /verifyAbc also qualifies.
        val certPath = (data.scheme == "https" || data.scheme == "http") &&
            (data.path ?: "").startsWith("/verify")
        val certCustom = data.scheme == "infotecchile" && data.host == "certificado"
        if (!(certPath || certCustom)) return
        // When extract returns null, nothing is emitted.
        CertificateNumber.extract(data.toString())?.let(certificateLinkEvents::emit)
    }

    /** Retorno de pago: infotecchile://pago?order=… (o kind=cuota). */
    private fun handlePaymentReturn(intent: Intent?) {
        val data = intent?.data ?: return
        if (data.scheme != "infotecchile" || data.host != "pago") return
        // A missing order becomes an empty string, so a missing or blank order is dropped.
        val orderId = data.getQueryParameter("order").orEmpty().trim()
        if (orderId.isEmpty()) return
        if (data.getQueryParameter("kind") == "cuota") {
            paymentReturnEvents.emitInstallment(orderId)
        } else {
            paymentReturnEvents.emit(orderId)
        }
    }
}
