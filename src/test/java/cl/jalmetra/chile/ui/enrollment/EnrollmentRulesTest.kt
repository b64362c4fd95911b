/*
 * Tests the enrollment form validator and EnrollmentViewModel's path from the form to an email
 * code, verification, checkout and the payment effect. FakeRepo implements both repositories and
 * is passed twice, so a single call log shows the order of requests across them. Main is an
 * UnconfinedTestDispatcher, so launched work runs eagerly and state can be asserted right after
 * each call without advancing time.
 */
package cl.jalmetra.chile.ui.enrollment

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.*
import cl.jalmetra.chile.domain.repository.CatalogueRepository
import cl.jalmetra.chile.domain.repository.EnrollmentRepository
import cl.jalmetra.chile.domain.validation.EnrollmentFormValidator.validate
import cl.jalmetra.chile.domain.validation.FormField
import cl.jalmetra.chile.ui.catalogue.catalogue
import cl.jalmetra.chile.ui.catalogue.offering
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.test.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Robolectric: SavedStateHandle needs android.os.Build.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalCoroutinesApi::class)
class EnrollmentRulesTest {
    /**
     * Passes every validator check even with the RUT required, as the first assertion confirms.
     */
    private val valid = EnrollmentForm(
        "Ana Pérez", "ana@correo.cl", "12.345.678-5", "+56 9 1234 5678", "Calle 1", "", "secreto12", "secreto12", true,
    )

    /**
     * startCheckout logs the verification token it received and records "ord-1" through
     * setPendingOrder, so the test can see the order remembered; getOrder is never expected and
     * throws.
     */
    private class FakeRepo : EnrollmentRepository, CatalogueRepository {
        val calls = mutableListOf<String>()
        override val pendingOrder = MutableStateFlow<String?>(null)
        override suspend fun getCatalogue(refresh: Boolean) = AppResult.Success(catalogue(true, offering("a", true)))
        override suspend fun requestEmailCode(email: String) = AppResult.Success(Unit).also { calls += "code" }
        override suspend fun verifyEmailCode(email: String, code: String) = AppResult.Success("tok").also { calls += "verify $code" }
        override suspend fun startCheckout(request: CheckoutRequest): AppResult<CheckoutResult> {
            calls += "checkout ${request.verificationToken}"
            setPendingOrder("ord-1")
            return AppResult.Success(CheckoutResult("ord-1", 1000, "CLP", "https://pago/ord-1"))
        }
        override suspend fun getOrder(commerceOrder: String): AppResult<EnrollmentOrder> = error("unused")
        override suspend fun setPendingOrder(commerceOrder: String?) { pendingOrder.value = commerceOrder }
    }

    @Before fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun validatorBranches() {
        assertEquals(emptyMap<FormField, String>(), validate(valid, requireRut = true))
        // Every field fails: the trimmed one-letter name, the email with no dot after the @, the
        // RUT that differs from the valid one only in its last character, the short phone, the
        // blank address, the short password and the mismatched confirmation.
        val bad = EnrollmentForm(" a ", "ana@correo", "12.345.678-4", "1234567", "  ", "", "corta", "otra")
        assertEquals(FormField.entries.toSet(), validate(bad, requireRut = true).keys)
        // The RUT is checked only when requireRut is true.
        assertFalse(FormField.RUT in validate(bad, requireRut = false))
        // A short password with a matching confirmation flags only PASSWORD.
        assertEquals(setOf(FormField.PASSWORD), validate(valid.copy(password = "corta", passwordConfirmation = "corta"), true).keys)
    }

    @Test
    fun formThenSixDigitCodeThenCheckout() = runTest {
        val repo = FakeRepo()
        // Offering "a" with session 0 matches the single session in the fake catalogue.
        val model = EnrollmentViewModel(SavedStateHandle(mapOf("offeringId" to "a", "sessionIndex" to 0)), repo, repo)
        model.onFormChange(valid)
        model.submitForm()
        assertEquals(EnrollmentStep.EMAIL_CODE, model.state.value.step)

        // "12-34 5" keeps only five digits, one short of the six required.
        model.onCodeChange("12-34 5")
        model.verifyCode()
        assertEquals("Ingresa el código de 6 dígitos.", model.state.value.error)
        // Seven digits are cut to six: "1234567" becomes "123456".
        model.onCodeChange("1234567")
        assertEquals("123456", model.state.value.code)
        // A single verifyCode both verifies and starts checkout with the returned token "tok", as
        // the call log shows.
        model.verifyCode()
        assertEquals(listOf("code", "verify 123456", "checkout tok"), repo.calls)
        // effects.first suspends until the view model emits, here the payment URL together with
        // the order id.
        assertEquals(EnrollmentEffect.OpenPayment("https://pago/ord-1", "ord-1"), model.effects.first())
        assertEquals("ord-1", repo.pendingOrder.value)
    }
}
