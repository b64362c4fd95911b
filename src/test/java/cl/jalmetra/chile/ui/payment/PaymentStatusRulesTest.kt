/*
 * Checks how PaymentStatusViewModel polls an enrollment order, driving it on virtual time with a
 * scripted repository. Each test queues answers in a FakeRepo and lets poll run for a span of
 * virtual milliseconds. It then reads the final state, how many times getOrder ran and whether the
 * repository's pending order was cleared.
 */
package cl.jalmetra.chile.ui.payment

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.*
import cl.jalmetra.chile.domain.repository.EnrollmentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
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
class PaymentStatusRulesTest {
    /** Gives [answers] in turn, then repeats the last one. */
    private class FakeRepo(vararg val answers: AppResult<EnrollmentOrder>) : EnrollmentRepository {
        var polls = 0
        override val pendingOrder = MutableStateFlow<String?>("ord-1")
        /**
         * polls++ yields the value before the increment, so call n gets answers[n] and every later
         * call repeats the last answer; polls ends equal to the number of calls.
         */
        override suspend fun getOrder(commerceOrder: String) = answers[minOf(polls++, answers.size - 1)]
        override suspend fun setPendingOrder(commerceOrder: String?) { pendingOrder.value = commerceOrder }
        override suspend fun verifyEmailCode(email: String, code: String) = TODO()
        override suspend fun requestEmailCode(email: String) = TODO()
        override suspend fun startCheckout(request: CheckoutRequest) = TODO()
    }

    private fun order(status: OrderStatus) = AppResult.Success(EnrollmentOrder("ord-1", status, "ana@correo.cl", "Excel", 1000))
    /**
     * Stops polling before the state is read, so nothing keeps running afterwards; advanceTimeBy
     * reaches the view model because runTest takes its scheduler from the test Main dispatcher set
     * in setUp.
     */
    private fun TestScope.poll(repo: FakeRepo, millis: Long) =
        PaymentStatusViewModel(SavedStateHandle(mapOf("commerceOrder" to "ord-1")), repo)
            .also { it.startPolling(); advanceTimeBy(millis); it.stopPolling() }.state.value

    @Before fun setUp() = Dispatchers.setMain(StandardTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun pendingKeepsPollingAndTheOrder() = runTest {
        val repo = FakeRepo(AppResult.Failure("Sin conexión"), order(OrderStatus.PENDING))
        assertEquals(OrderStatus.PENDING, poll(repo, 20_000).status)
        // Five calls in 20 virtual seconds: a failure without a code does not end polling, and
        // neither does PENDING.
        assertEquals(5, repo.polls)
        assertEquals("ord-1", repo.pendingOrder.value)
    }

    @Test
    fun paidAndFailedEndPollingAndClearTheOrder() = runTest {
        for (end in listOf(OrderStatus.PAID, OrderStatus.FAILED)) {
            val repo = FakeRepo(order(OrderStatus.PENDING), order(end))
            val state = poll(repo, 60_000)
            assertEquals(end, state.status)
            assertEquals("ana@correo.cl", state.order?.email)
            // Only two calls in a full minute, so the first PAID or FAILED answer ends polling.
            assertEquals(2, repo.polls)
            assertNull(repo.pendingOrder.value)
        }
    }

    @Test
    fun unknownOrderEndsPolling() = runTest {
        val repo = FakeRepo(AppResult.Failure("No existe", code = "ORDER_NOT_FOUND"))
        assertEquals("No existe", poll(repo, 60_000).error)
        // A failure carrying the ORDER_NOT_FOUND code ends polling after a single call.
        assertEquals(1, repo.polls)
        assertNull(repo.pendingOrder.value)
    }
}
