/*
 * Drives the guest storefront end to end under Robolectric from MainActivity: the catalogue and
 * its filters, course detail, the newsletter popup, enrolment up to payment, payment status and
 * the chat link. AppRule, with no session, wraps the compose rule, so the server fixture is ready
 * before the activity starts. openTens goes from the catalogue to the course detail, and enrol
 * continues from there through the form and the mailed code to the Custom Tab, returning the order
 * id read from its URL for later steps to find on screen. waitFor polls the semantics tree for up
 * to 15 s and can also move the paused main looper's clock.
 */
package cl.jalmetra.chile.jobs

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import cl.jalmetra.chile.AppRule
import cl.jalmetra.chile.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 2–6 and 19: the storefront a guest sees, from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StorefrontJobsTest {
    /**
     * Has no session, so the app opens on the guest catalogue; order 0 places it around the
     * compose rule.
     */
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun job2_catalogueFilterClosedStateAndVerifierBanner() {
        app.server.setEnrollmentOpen(false) // before the splash ends, so the first load sees it
        waitFor(hasText(TENS))
        compose.onNodeWithText("Inscripciones cerradas").assertExists()
        // Closed: no card takes a tap, and none offers "Inscribirme".
        compose.onNodeWithText(TENS).assertIsNotEnabled()
        assertTrue(compose.onAllNodesWithText("Inscribirme").fetchSemanticsNodes().isEmpty())
        // A click on a disabled node is still sent; the check after it shows that no detail screen
        // opened.
        compose.onNodeWithText(TENS).performClick()
        compose.onNodeWithText("Inscripciones cerradas").assertExists()
        // The filter narrows the cards: no offering takes enrolments now.
        compose.onNodeWithText("Inscripciones abiertas (0)").performClick()
        waitFor(hasText("No hay formaciones en esta categoría."))
        assertTrue(compose.onAllNodesWithText(TENS).fetchSemanticsNodes().isEmpty())
        // Switching to the upcoming filter brings the closed course back.
        compose.onNodeWithText("Próximamente (3)").performClick()
        waitFor(hasText(TENS))
        // The verifier entry sits below the cards in the lazy list, so it has to be scrolled into
        // existence first.
        list().performScrollToNode(hasText("Verificar un certificado"))
        compose.onNodeWithText("Verificar un certificado").performClick()
        waitFor(hasText("VERIFICACIÓN OFICIAL DE CERTIFICADOS"))
    }

    @Test
    fun job3_courseDetail() {
        openTens()
        // The full first session is not offered (nothing to choose); the open one's facts show.
        compose.onNodeWithText("25 personas").assertExists()
        compose.onNodeWithText("Elige tu fecha de inicio").assertDoesNotExist()
        // The price block lies below the fold and is only laid out once it has been scrolled to.
        compose.onNodeWithText("Precio total de la formación").performScrollTo()
        compose.onNodeWithText("Inscripción (se paga hoy)").assertExists()
        // onAllNodes is used because more than one node may carry the amount; the substring match
        // ignores the formatting around it.
        assertTrue(compose.onAllNodes(hasText("50.000", substring = true)).fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("10 cuotas de").assertExists()
        compose.onNodeWithText("¿Tienes dudas? Escríbenos por WhatsApp").performScrollTo().assertExists()
        compose.onNodeWithText("Cómo llegar").performScrollTo().performClick()
        val map = started()
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("geo", map.data!!.scheme)
        // A geo URI with 0,0 coordinates and a q= query asks the map app to search for the
        // address.
        assertTrue(map.data!!.schemeSpecificPart.startsWith("0,0?q=Av. Libertador Bernardo O'Higgins 1234"))
        compose.onNodeWithContentDescription("Compartir").performClick()
        val share = started()
        // Sharing goes through a chooser that wraps the ACTION_SEND intent read next.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        @Suppress("DEPRECATION")
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("presentiel/tecnico-enfermeria"))
        // The click-action filter narrows the match to one node, as onNode requires, when other
        // nodes carry the same text.
        compose.onNode(hasText("Inscribirme") and hasClickAction()).performClick()
        // The enrolment form is open once a text field with this label exists.
        waitFor(hasSetTextAction() and hasText("Nombre completo"))
    }

    @Test
    fun job4_newsletterPopupFieldErrorSnoozeAndSubscribe() {
        waitFor(hasText(TENS))
        // Matches any node inside a dialog, which tells the popup's form apart from the
        // catalogue's footer card with the same labels.
        val popup = hasAnyAncestor(isDialog())
        // Moves the clock so that the popup's delayed appearance comes due.
        waitFor(hasText("Recibe gratis cada semana nuestros consejos") and popup, advance = true)
        compose.onNode(hasSetTextAction() and hasText("Tu nombre") and popup).performTextInput("Ana Pérez")
        compose.onNode(hasSetTextAction() and hasText("Tu correo electrónico") and popup).performTextInput("ana@correo")
        compose.onNode(hasText("Quiero inscribirme gratis") and popup).performScrollTo().performClick()
        // The address typed above is refused with a field error inside the popup.
        waitFor(hasText("Escribe un correo electrónico válido.") and popup)
        // Snoozing closes the popup, and the test waits until no dialog is left.
        compose.onNode(hasText("Más tarde") and popup).performScrollTo().performClick()
        compose.waitUntilDoesNotExist(isDialog(), 15_000)
        // The card at the foot of the catalogue subscribes too.
        list().performScrollToNode(hasText("Quiero inscribirme gratis"))
        compose.onNode(hasSetTextAction() and hasText("Tu nombre")).performTextInput("Ana Pérez")
        // Typed with capitals and a trailing space, while the mail is looked up below under the
        // lower-case, trimmed address, so the app has to normalise it before subscribing.
        compose.onNode(hasSetTextAction() and hasText("Tu correo electrónico")).performTextInput("Ana@Correo.cl ")
        compose.onNodeWithText("Quiero inscribirme gratis").performScrollTo().performClick()
        waitFor(hasText("¡Gracias, Ana!"))
        // lastMailTo gives null when nothing was sent to the address, which fails through the null
        // subject.
        assertEquals("Suscripción confirmada", app.server.lastMailTo("ana@correo.cl")?.subject)
    }

    @Test
    fun job5_enrolmentToPaymentPage() {
        val order = enrol("valentina.soto@correo.cl")
        compose.onNodeWithText("Orden").assertExists()
        // The order stays pending until the server settles it.
        assertEquals("pending", app.server.orderStatus(order))
    }

    @Test
    fun job6_paymentStatusPendingLinkAndPaid() {
        val email = "matias.vera@correo.cl"
        val order = enrol(email)
        backToCatalogue()
        // The catalogue's pending-payment notice opens the status screen of that order.
        compose.onNodeWithText("Pago en verificación").performClick()
        waitFor(hasText(order))
        backToCatalogue()
        // The payment page's return link opens the same order.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("infotecchile://pago?order=$order"))
        compose.runOnUiThread {
            val launch = compose.activity.intent
            // Delivers the return link as onNewIntent to the running activity, as a browser
            // returning to the app would.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, link)
            compose.activity.intent = launch // ActivityScenario knows the activity by its launch intent (close() waits on it)
        }
        waitFor(hasText(order))
        app.server.settleOrder(order, paid = true)
        // Moving the clock lets the status poll run and pick up the paid state.
        waitFor(hasText("¡Pago confirmado!"), advance = true)
        compose.onNodeWithText("Ingresar").performScrollTo().performClick()
        // The sign-in screen opens with the enrolled email already filled in.
        waitFor(hasSetTextAction() and hasText(email))
    }

    @Test
    fun job19_whatsappCarriesTheCatalogueNumber() {
        openTens()
        compose.onNodeWithText("¿Tienes dudas? Escríbenos por WhatsApp").performScrollTo().performClick()
        // The course detail's chat button starts a link that carries the catalogue's number.
        assertTrue(started().dataString!!.startsWith("https://wa.me/56912345678?text="))
        compose.onNodeWithContentDescription("Volver").performClick()
        // Back on the catalogue, where "Ingresar" leads to the sign-in screen and its own chat
        // link.
        waitFor(hasText("Ingresar"))
        compose.onNodeWithText("Ingresar").performClick()
        waitFor(hasText("Escríbenos por WhatsApp", substring = true))
        compose.onNode(hasText("Escríbenos por WhatsApp", substring = true)).performScrollTo().performClick()
        // The sign-in screen's chat link carries the same number as the detail's.
        assertTrue(started().dataString!!.startsWith("https://wa.me/56912345678?text="))
    }

    /** Catalogue → detail of the nursing course, through its card. */
    private fun openTens() {
        waitFor(hasText(TENS))
        list().performScrollToNode(hasText("Ver detalles"))
        // [0] takes the first card's button; the flow relies on the nursing course being listed
        // first.
        compose.onAllNodesWithText("Ver detalles")[0].performClick()
        waitFor(hasText("Cómo llegar"))
    }

    /** Enrols a new student in the nursing course up to the payment page; returns the order. */
    private fun enrol(email: String): String {
        openTens()
        compose.onNode(hasText("Inscribirme") and hasClickAction()).performClick()
        waitFor(hasSetTextAction() and hasText("Nombre completo"))
        // Each label is matched to its text field, scrolled into view and then typed into; the
        // password is typed twice so that the confirmation field matches.
        listOf(
            "Nombre completo" to "Valentina Soto", "Correo electrónico" to email,
            "RUT (ej. 12.345.678-5)" to "16.555.444-2", "Teléfono" to "+56 9 8765 4321",
            "Dirección" to "Av. Grecia 1500, Ñuñoa", "Contraseña para la aplicación" to "Valentina2025",
            "Repite la contraseña" to "Valentina2025",
        ).forEach { (label, value) -> compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextInput(value) }
        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick() // the rules
        // Continuing sends a verification code by mail to the address typed above.
        compose.onNodeWithText("Continuar").performScrollTo().performClick()
        waitFor(hasSetTextAction() and hasText("Código de verificación"))
        // Read from the server's mail record, as a user would read it from their inbox.
        val code = app.server.lastMailTo(email)?.code
        assertNotNull(code)
        compose.onNode(hasSetTextAction() and hasText("Código de verificación")).performTextInput(code!!)
        // Confirming opens the payment page in a Custom Tab.
        compose.onNodeWithText("Confirmar y pagar").performScrollTo().performClick()
        waitFor(hasText("Confirmando tu pago"))
        val tab = started()
        // The session extra shows that a Custom Tab was opened rather than a plain browser view.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertTrue(tab.dataString!!.startsWith(app.server.rootUrl + "pay/"))
        // The order id is the page URL's last path segment.
        val order = tab.data!!.lastPathSegment!!
        // The app's own screen shows the same order while it waits for the payment.
        waitFor(hasText(order))
        return order
    }

    /** "Volver al catálogo", then up to the list's top, where the pending-payment notice sits. */
    private fun backToCatalogue() {
        compose.onNodeWithText("Volver al catálogo").performScrollTo().performClick()
        // Waits for the catalogue's list to be back before scrolling it.
        waitFor(hasScrollToNodeAction())
        // The notice sits at the top, which may have been scrolled out of view.
        list().performScrollToIndex(0)
        waitFor(hasText("Pago en verificación"))
    }

    /**
     * onNode needs exactly one match, and each screen this is used on has a single scrollable
     * container.
     */
    private fun list() = compose.onNode(hasScrollToNodeAction())

    /**
     * nextStartedActivity also removes the intent, so each call sees the next one; a null result
     * fails at once.
     */
    private fun started(): Intent = shadowOf(compose.activity).nextStartedActivity.also { assertNotNull(it) }

    private fun waitFor(matcher: SemanticsMatcher, advance: Boolean = false) = compose.waitUntil(15_000) {
        // Lets main-thread work that waits (the popup's 2.5 s, the 4 s status poll) come due.
        if (advance) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    private companion object {
        /**
         * The title on the nursing course's card and detail screen.
         */
        const val TENS = "Técnico en Enfermería de Nivel Medio"
    }
}
