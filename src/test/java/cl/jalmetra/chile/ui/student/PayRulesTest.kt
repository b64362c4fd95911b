/*
 * Checks PayViewModel's amount rules, its choice of payment mode, order polling and the return
 * from the payment page. open builds a model with a fresh PaymentReturnEvents, records every
 * PayEffect it emits, loads the payment info and settles. The test then calls pay or emits a
 * return event and compares the recorded effects, the FakeStudentRepository counters and the final
 * state. advanceUntilIdle runs the virtual delays between polls at once, so even the longest poll
 * finishes instantly.
 */
package cl.jalmetra.chile.ui.student

import android.app.Application
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.core.PaymentReturnEvents
import cl.jalmetra.chile.domain.model.OrderStatus
import cl.jalmetra.chile.domain.model.PaymentMode
import cl.jalmetra.chile.domain.model.SavedCard
import cl.jalmetra.chile.domain.model.StartedPayment
import cl.jalmetra.chile.domain.model.StudentPaymentInfo
import cl.jalmetra.chile.domain.model.StudentPaymentOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Under Robolectric only so Dispatchers.Main is looked up inside the sandbox.
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayRulesTest {
    private val dispatcher = StandardTestDispatcher()
    @Before fun setUp() = Dispatchers.setMain(dispatcher)
    @After fun tearDown() = Dispatchers.resetMain()

    /**
     * With these values 1 500 and 60 000 are refused, 10 000 and 50 000 are accepted, and an empty
     * amount pays 50 000.
     */
    private fun info(card: SavedCard? = null) = AppResult.Success(StudentPaymentInfo(90_000, 40_000, 50_000, 10_000, card))
    /**
     * Same order number O1 for every status, so a started payment and its polls refer to one
     * order.
     */
    private fun order(status: OrderStatus) = AppResult.Success(StudentPaymentOrder("O1", status, 20_000, null, ""))

    private class Opened(val model: PayViewModel, val effects: MutableList<PayEffect>, val events: PaymentReturnEvents)

    /**
     * The collector runs in backgroundScope on an unconfined dispatcher sharing the test
     * scheduler. It starts before open so no effect is missed, records each effect as soon as it
     * is sent, and is cancelled when the test ends.
     */
    private fun TestScope.open(repo: FakeStudentRepository): Opened {
        val events = PaymentReturnEvents()
        val model = PayViewModel(repo, events)
        val effects = mutableListOf<PayEffect>()
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { model.effects.toList(effects) }
        model.open()
        advanceUntilIdle()
        return Opened(model, effects, events)
    }

    @Test
    fun amountRulesAndPaymentMode() = runTest(dispatcher) {
        val repo = FakeStudentRepository(info = info())
        val model = open(repo).model
        // Input keeps only digits: "1.500a" becomes "1500".
        model.onAmountChange("1.500a")
        assertEquals("1500", model.state.value.amountText)
        model.pay()
        model.onAmountChange("60000")
        model.pay()
        advanceUntilIdle()
        // Neither pay reached the repository: 1 500 lies below the allowed range and 60 000 above
        // it.
        assertTrue(repo.payments.isEmpty())
        assertTrue(model.state.value.error!!.startsWith("El monto debe estar entre"))

        model.onAmountChange("123456789012")
        // Input is cut to nine digits, and editing clears the range error.
        assertEquals("123456789", model.state.value.amountText)
        assertNull(model.state.value.error)
        // An empty field pays the whole balance; the card is saved unless the student says no.
        model.onAmountChange("")
        model.pay()
        advanceUntilIdle()
        model.onSaveCardChange(false)
        model.onAmountChange("10000")
        model.pay()
        advanceUntilIdle()
        // The empty field paid 50 000 with the default SAVE_CARD mode; after saving was turned
        // off, 10 000 went as ONCE.
        assertEquals(listOf(50_000L to PaymentMode.SAVE_CARD, 10_000L to PaymentMode.ONCE), repo.payments)

        // A saved card pays in one click until it is removed.
        val carded = FakeStudentRepository(info = info(SavedCard("Visa", "4242")))
        val oneClick = open(carded).model
        oneClick.pay()
        advanceUntilIdle()
        oneClick.removeCard()
        advanceUntilIdle()
        // The fake leaves info unchanged, so the view model clears the card itself.
        assertNull(oneClick.state.value.info!!.savedCard)
        oneClick.pay()
        advanceUntilIdle()
        // With a card the mode is ONE_CLICK, and once the card is removed it falls back to
        // SAVE_CARD; both calls reach startPayment even though started is the fake's default
        // failure.
        assertEquals(listOf(PaymentMode.ONE_CLICK, PaymentMode.SAVE_CARD), carded.payments.map { it.second })
    }

    @Test
    fun pollingEndsOnPaidOrFailedAndGivesUpAfterTheLimit() = runTest(dispatcher) {
        val url = "https://pago.example/flow"
        val repo = FakeStudentRepository(info = info(), started = AppResult.Success(StartedPayment(order(OrderStatus.PENDING).data, url)))
        repo.orders += listOf(AppResult.Failure("red"), order(OrderStatus.PENDING), order(OrderStatus.PAID))
        val paid = open(repo)
        paid.model.pay()
        advanceUntilIdle()
        // Three polls: the failure and the PENDING answer keep polling, and PAID ends it, adding
        // Paid after the OpenFlow for the returned URL.
        assertEquals(listOf(PayEffect.OpenFlow(url), PayEffect.Paid), paid.effects)
        assertEquals(3, repo.polls)
        // A final status clears the awaited order and the paying flag.
        with(paid.model.state.value) {
            assertEquals(OrderStatus.PAID, result!!.status)
            assertNull(waitingOrder)
            assertFalse(isPaying)
        }

        repo.orders += order(OrderStatus.FAILED)
        val failed = open(repo)
        failed.model.pay()
        advanceUntilIdle()
        // A FAILED order ends polling without a Paid effect.
        assertEquals(listOf(PayEffect.OpenFlow(url)), failed.effects)
        assertEquals(OrderStatus.FAILED, failed.model.state.value.result!!.status)

        // Never leaving PENDING: the poll stops after its attempts and the order stays awaited.
        repo.polls = 0
        repeat(200) { repo.orders += order(OrderStatus.PENDING) }
        val pending = open(repo)
        pending.model.pay()
        advanceUntilIdle()
        // 200 answers are queued but only 150 are used, which pins the attempt limit; the other 50
        // stay in the queue.
        assertEquals(150, repo.polls)
        assertEquals("O1", pending.model.state.value.waitingOrder)
        assertNull(pending.model.state.value.result)
    }

    @Test
    fun orderWithoutPaymentPageAndInstalmentReturn() = runTest(dispatcher) {
        // Starts with an order that is already PAID and an empty URL.
        val repo = FakeStudentRepository(info = info(), started = AppResult.Success(StartedPayment(order(OrderStatus.PAID).data, "")))
        val direct = open(repo)
        direct.model.pay()
        advanceUntilIdle()
        assertEquals(listOf<PayEffect>(PayEffect.Paid), direct.effects)
        // With no payment page there is no OpenFlow and no polling; the returned status is used
        // directly.
        assertEquals(0, repo.polls)

        // infotecchile://pago?order=O1&kind=cuota brings the pay sheet up and follows the order.
        repo.orders += order(OrderStatus.PAID)
        val back = open(repo)
        // A fresh model on the same repository; its poll reads the PAID order queued just above.
        back.events.emitInstallment("O1")
        advanceUntilIdle()
        // Show comes before Paid, so the pay sheet is up before the result arrives.
        assertEquals(listOf(PayEffect.Show, PayEffect.Paid), back.effects)
        assertEquals(OrderStatus.PAID, back.model.state.value.result!!.status)
    }
}
