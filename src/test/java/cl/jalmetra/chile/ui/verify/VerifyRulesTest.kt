/*
 * Checks how VerifyCertificateViewModel reads certificate numbers from typed text, links, QR codes
 * and its route argument, and what it shows for each server answer. The fake repository looks each
 * number up in results and records it in asked. Any number without an entry gets NotFound. Main is
 * an unconfined test dispatcher, so state can be read right after each call without runTest.
 */
package cl.jalmetra.chile.ui.verify

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.CertificateCheck
import cl.jalmetra.chile.domain.model.CertificateNumber
import cl.jalmetra.chile.domain.model.VerifiedCertificate
import cl.jalmetra.chile.domain.repository.CertificateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Robolectric only because SavedStateHandle reads android.os.Build.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalCoroutinesApi::class)
class VerifyRulesTest {
    /**
     * Only the number and the revoked flag vary between certificates.
     */
    private fun cert(number: String, revoked: Boolean) = VerifiedCertificate(
        number, revoked, "Ana Pérez", "Excel", emptyList(), 16, "online", "", "", null, "INFO-TEC CHILE", "", null,
    )

    private val results = mutableMapOf<String, AppResult<CertificateCheck>>()
    private val asked = mutableListOf<String>()
    private val repo = object : CertificateRepository {
        // asked records every call, including numbers that have no entry in results.
        override suspend fun verify(number: String) =
            results[number].also { asked += number } ?: AppResult.Success(CertificateCheck.NotFound(number))
    }

    @Before fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun numberFormatAndLinks() {
        // extract accepts lower case, spaces inside the number, a web link and an app link, and
        // always returns the upper-case hyphenated form.
        assertEquals("ITC-2026-000123", CertificateNumber.extract("itc-2026-000123"))
        assertEquals("ITC-2026-000123", CertificateNumber.extract("ITC-2026-000 123"))
        assertEquals("ITC-2026-000123", CertificateNumber.extract("https://www.school.example/verify?n=ITC-2026-000123"))
        assertEquals("ITC-2026-000123", CertificateNumber.extract("infotecchile://certificado/itc-2026-000123"))
        // A two-digit year is rejected with null.
        assertNull(CertificateNumber.extract("ITC-26-000123"))
    }

    @Test
    fun typedInputIsCleanedAndChecked() {
        val model = VerifyCertificateViewModel(SavedStateHandle(), repo)
        model.onInputChange("itc_2026 000123")
        // Typing upper-cases the text and drops the underscore and the space, leaving no hyphens,
        // so the result is not a whole number.
        assertEquals("ITC2026000123", model.state.value.input)
        model.submit()
        assertEquals("Escriba el número completo, por ejemplo ITC-2026-000123.", model.state.value.inputError)
        // A badly formed number is refused locally and never sent.
        assertEquals(emptyList<String>(), asked)

        model.onInputChange("itc-2026-000123 más")
        // When the text holds a whole number, the field becomes just that number and the trailing
        // word is dropped.
        assertEquals("ITC-2026-000123", model.state.value.input)
        assertNull(model.state.value.inputError)
        model.submit()
        // results has no entry for this number, so the fake answers NotFound; checkedAt is set
        // once an answer arrives.
        assertEquals(CertificateCheck.NotFound("ITC-2026-000123"), model.state.value.check)
        assertNotNull(model.state.value.checkedAt)

        results["ITC-2026-000124"] = AppResult.Success(CertificateCheck.InvalidNumber)
        model.onInputChange("ITC-2026-000124")
        model.submit()
        assertEquals("El número tiene la forma ITC-AAAA-NNNNNN.", model.state.value.inputError)
        // A server InvalidNumber answer is shown as a format error on the field, not as a check
        // result.
        assertNull(model.state.value.check)
    }

    @Test
    fun linkAndQrGiveFoundRevokedAndNotices() {
        results["ITC-2025-000001"] = AppResult.Success(CertificateCheck.Found(cert("ITC-2025-000001", false)))
        results["ITC-2025-000002"] = AppResult.Success(CertificateCheck.Found(cert("ITC-2025-000002", true)))
        results["ITC-2025-000003"] = AppResult.Failure("Sin conexión. Revisa tu internet e intenta de nuevo.")

        // A link's number arrives as the route argument and is checked at once.
        val model = VerifyCertificateViewModel(SavedStateHandle(mapOf("number" to "ITC-2025-000001")), repo)
        // The route's number is checked during construction.
        assertEquals(false, (model.state.value.check as CertificateCheck.Found).certificate.revoked)

        model.onScanned("https://www.school.example/verify/ITC-2025-000002")
        // A scanned link replaces the input with the number it contains before the check runs.
        assertEquals("ITC-2025-000002", model.state.value.input)
        assertEquals(true, (model.state.value.check as CertificateCheck.Found).certificate.revoked)

        // A camera error leaves the result; a QR that is no certificate drops it.
        model.onScanError("No hay cámara")
        assertEquals("No hay cámara", model.state.value.notice)
        assertNotNull(model.state.value.check)
        model.onScanned("hola")
        assertEquals("Este código QR no es un certificado de EJEMPLO CERTIFICA.", model.state.value.notice)
        assertNull(model.state.value.check)

        // A repository failure becomes the notice and leaves nothing loading.
        model.onScanned("ITC-2025-000003")
        assertEquals("Sin conexión. Revisa tu internet e intenta de nuevo.", model.state.value.notice)
        assertEquals(false, model.state.value.isLoading)

        model.verifyAnother()
        // verifyAnother returns every field to its default value.
        assertEquals(VerifyCertificateUiState(), model.state.value)
    }
}
