/*
 * Checks how ReceiptsViewModel counts the receipts not yet opened and how it handles opening one.
 * It runs on real threads with a real SessionStore and ReceiptFiles built on the Robolectric
 * application. Each check therefore waits for the state that contains the expected change instead
 * of reading state.value at once.
 */
package cl.jalmetra.chile.ui.student

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.local.SessionStore
import cl.jalmetra.chile.data.media.ReceiptFiles
import cl.jalmetra.chile.domain.model.Receipt
import cl.jalmetra.chile.domain.model.StudentReceipts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReceiptsRulesTest {
    // DataStore answers on its own threads, so the view model runs on real ones too.
    @Before fun setUp() = Dispatchers.setMain(Dispatchers.Default)
    @After fun tearDown() = Dispatchers.resetMain()

    /**
     * Only the number varies; seen, isNew and newCount go by it.
     */
    private fun receipt(n: String) = Receipt(n, "Cuota", "01-03-2026", "Tarjeta", 20_000, "", "01-03-2026")

    @Test
    fun newCountDropsAsReceiptsAreOpened() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val data = StudentReceipts(
            "Ana", 1, "1-9", "", "Curso", "P1", "", "", "", emptyList(), "Total", 60_000, 60_000, 0, emptyList(),
            listOf(receipt("A"), receipt("B"), receipt("C")),
        )
        val model = ReceiptsViewModel(FakeStudentRepository(receipts = AppResult.Success(data)), SessionStore(app), ReceiptFiles(app))
        // Returns the first state matching rule; the 20-second timeout makes a hang fail instead
        // of blocking the run.
        suspend fun await(rule: (ReceiptsUiState) -> Boolean) = withTimeout(20_000) { model.state.first(rule) }

        // All three receipts start as new.
        assertEquals(3, await { it.data != null }.newCount)
        assertFalse(model.state.value.isLoading)

        model.open("B")
        val seen = await { "B" in it.seen }
        assertEquals(2, seen.newCount)
        assertFalse(seen.isNew(receipt("B")))
        // Opening marks the receipt as seen and selects it.
        assertEquals("B", seen.selectedReceipt?.number)

        // A number missing from the list closes at once and says so; the count is untouched.
        model.open("Z")
        with(model.state.value) {
            assertNull(selected)
            assertEquals("Ese comprobante ya no está disponible.", message)
        }
        // Z is still added to seen, but only listed receipts count: of A, B and C only B is seen,
        // so the count stays 2.
        assertEquals(2, await { "Z" in it.seen }.newCount)
    }
}
