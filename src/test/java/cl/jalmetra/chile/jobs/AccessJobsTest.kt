/*
 * Runs three sign-in and certificate flows end to end through MainActivity against a fresh
 * StubServer. The tests find nodes by text, content description or actions, and wait up to 15 s
 * for each screen. Clicks require exactly one clickable match, and text entry clears the field
 * before typing. Device codes and reset mails are read back from the server's mail log. Scanning
 * is fed through QrCameraStandIn, and links arrive as new intents on the running activity.
 */
package cl.jalmetra.chile.jobs

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.platform.app.InstrumentationRegistry
import cl.jalmetra.chile.AppRule
import cl.jalmetra.chile.MainActivity
import cl.jalmetra.chile.ui.student.QrCameraStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 7-9 from MainActivity: sign-in with the device code, forgotten password, certificate check. */
@RunWith(RobolectricTestRunner::class)
class AccessJobsTest {
    /**
     * AppRule comes first so the server and the empty session exist before MainActivity launches.
     */
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Clears whatever a test put into QrCameraStandIn, so the next test's scanner starts empty.
     */
    @After fun tearDown() = QrCameraStandIn.clear()

    /** A link tapped while the app is open reaches MainActivity as a new intent. */
    private fun openLink(link: String) = compose.runOnUiThread {
        // The launch intent is saved because the new-intent call replaces the activity's intent.
        val launchIntent = compose.activity.intent
        InstrumentationRegistry.getInstrumentation()
            .callActivityOnNewIntent(compose.activity, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // ActivityScenario knows its activity by the launch intent, which onNewIntent replaced: without it back,
        // closing the activity after the test would wait for ever.
        compose.activity.intent = launchIntent
    }

    /**
     * On timeout it prints every semantics root as a tree before rethrowing, so the failing screen
     * shows in the output.
     */
    private fun waitFor(matcher: SemanticsMatcher) = try { compose.waitUntilAtLeastOneExists(matcher, 15_000) } catch (e: Throwable) {
        println(compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.joinToString("\n") { compose.onAllNodes(isRoot())[it].printToString() })
        throw e
    }
    private fun waitFor(text: String) = waitFor(hasText(text))

    /** Clicks the one clickable node that matches (the screen before may still be leaving), scrolled into view. */
    private fun click(matcher: SemanticsMatcher) {
        // Exactly one match is required. A screen still animating out would otherwise give a
        // second node with the same text.
        compose.waitUntilExactlyOneExists(matcher and hasClickAction(), 15_000)
        // The scroll is wrapped in runCatching because performScrollTo throws for a node outside
        // any scrollable container.
        compose.onNode(matcher and hasClickAction()).apply { runCatching { performScrollTo() } }.performClick()
    }
    private fun click(text: String) = click(hasText(text))

    /**
     * The field is found by its label, and the clearance drops any earlier value, such as one
     * pre-filled by the screen before.
     */
    private fun type(label: String, value: String) {
        val field = hasSetTextAction() and hasText(label)
        compose.waitUntilExactlyOneExists(field, 15_000)
        compose.onNode(field).performTextClearance()
        compose.onNode(field).performTextInput(value)
    }

    /**
     * The catalogue appears first for a guest; "Ingresar" opens the form, whose login field is
     * waited for.
     */
    private fun openLogin() {
        waitFor("Formaciones presenciales")
        click("Ingresar")
        waitFor(hasSetTextAction() and hasText("Correo o ID de estudiante"))
    }

    @Test
    fun job7_signInWithDeviceCodeRefusesOtherRoles() {
        openLogin()
        // Submitting an empty form must show the prompt for both fields.
        click("Ingresar")
        waitFor("Ingresa tu correo o ID y tu contraseña.")

        // Credentials of a non-student account are refused with a student-only message.
        type("Correo o ID de estudiante", "admin@school.example")
        type("Contraseña", "Admin2025!")
        click("Ingresar")
        waitFor("Esta aplicación es solo para estudiantes.")

        // A student may sign in with the RUT; the code goes to the account's e-mail.
        type("Correo o ID de estudiante", "15234567-4")
        type("Contraseña", "Camila2025")
        click("Ingresar")
        waitFor(hasSetTextAction() and hasText("Código de verificación"))
        // The code is taken from the last mail the server recorded for the account.
        type("Código de verificación", app.server.lastMailTo("camila.rojas@alumnos.example")!!.code!!)
        click("Verificar")
        waitFor("Hola, CAMILA")

        // The session outlives a recreated activity: still the student shell, not the catalogue.
        compose.activityRule.scenario.recreate()
        // After recreation, the student greeting must return and the guest catalogue heading must
        // be gone.
        waitFor("Hola, CAMILA")
        assertEquals(0, compose.onAllNodes(hasText("Formaciones presenciales")).fetchSemanticsNodes().size)
    }

    @Test
    fun job8_forgotPasswordSendsOnceThenLimits() {
        val email = "camila.rojas@alumnos.example"
        openLogin()
        click("¿Olvidaste tu contraseña?")
        // A value with no domain ending must be refused before anything is sent.
        type("Correo de inscripción", "camila.rojas@alumnos")
        click("Enviar enlace")
        waitFor("Escribe un correo válido.")

        type("Correo de inscripción", email)
        click("Enviar enlace")
        waitFor("Enviamos un enlace a")
        waitFor(email)
        // The server must have recorded the reset mail for that address.
        assertEquals("Restablece tu contraseña", app.server.lastMailTo(email)!!.subject)
        // Resend waits for its countdown.
        compose.onNode(hasText("¿No llegó? Reenviar en ", substring = true)).assertIsNotEnabled()

        // Back on sign-in, an e-mail typed there pre-fills the reset form; a second request this soon is refused.
        click("Volver a ingresar")
        type("Correo o ID de estudiante", email)
        click("¿Olvidaste tu contraseña?")
        // The reset field shows the e-mail typed on the sign-in form.
        waitFor(hasSetTextAction() and hasText(email))
        click("Enviar enlace")
        waitFor("Ya enviamos un enlace a ese correo. Espera un minuto para pedir otro.")
        // Two requests ended in exactly one reset mail, so the second was refused before sending.
        assertEquals(1, app.server.mailsTo(email).count { it.subject == "Restablece tu contraseña" })
    }

    @Test
    fun job9_certificateByNumberQrAndLink() {
        waitFor("Formaciones presenciales")
        // The hero shows while the list is still loading; scroll once the list is there.
        waitFor(hasScrollToNodeAction())
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Verificar un certificado"))
        click("Verificar un certificado")
        // Each check types a number, taps the verify icon, and waits for every expected text in
        // turn.
        fun check(number: String, vararg shown: String) {
            type("Número del certificado", number)
            click(hasContentDescription("Verificar"))
            shown.forEach(::waitFor)
        }
        check("ITC-2024-000187", "CERTIFICADO AUTÉNTICO", "María José Contreras Vidal", "CURSO DE PRIMEROS AUXILIOS")
        check("ITC-2023-000042", "CERTIFICADO ANULADO", "Juan Pablo Soto Reyes")
        check("ITC-2031-000001", "Certificado no encontrado")

        // The next scan returns this link, so the test exercises reading the number from a link's
        // query parameter.
        QrCameraStandIn.put("https://www.school.example/verify?numero=ITC-2024-000187")
        click("Escanear el código QR")
        waitFor("CERTIFICADO AUTÉNTICO")
        // The number taken from the scanned link is also written into the input field.
        waitFor(hasSetTextAction() and hasText("ITC-2024-000187"))

        // Links: each opens the verifier on its certificate, replacing the one shown; back leads to the catalogue.
        openLink("https://www.school.example/verify?n=ITC-2023-000042")
        waitFor("CERTIFICADO ANULADO")
        // The earlier result must disappear, showing the new link replaced it.
        compose.waitUntilDoesNotExist(hasText("CERTIFICADO AUTÉNTICO"), 15_000)
        openLink("infotecchile://certificado/ITC-2024-000187")
        waitFor("CERTIFICADO AUTÉNTICO")
        click(hasContentDescription("Volver"))
        waitFor("Formaciones presenciales")
    }
}
