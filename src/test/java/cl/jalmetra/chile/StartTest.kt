/*
 * Launches MainActivity as a guest against a fresh StubServer and drives the Compose clock by
 * hand. The clock stays frozen during the splash to check the catalogue is not yet shown. Then the
 * clock runs until the catalogue and one of its courses appear, and the test prints every text on
 * the first screen.
 */
package cl.jalmetra.chile

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 1: the start. The splash holds at least 1.5 s, then a guest lands on the catalogue. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * AppRule runs first, so the server, base URL and empty session exist before the activity
     * starts.
     */
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun guestSeesSplashThenCatalogue() {
        // With auto-advance off, the Compose clock moves only by explicit calls, so the splash
        // cannot finish early.
        compose.mainClock.autoAdvance = false
        // 1 200 ms is still under the 1.5 s minimum, so the catalogue heading must be absent.
        compose.mainClock.advanceTimeBy(1_200)
        assertTrue(compose.onAllNodesWithText("Formaciones presenciales").fetchSemanticsNodes().isEmpty())
        compose.mainClock.autoAdvance = true
        // The heading can appear before the list loads from the server, so the course title is
        // waited for separately.
        compose.waitUntilAtLeastOneExists(hasText("Formaciones presenciales"), 15_000)
        compose.waitUntilAtLeastOneExists(hasText("Técnico en Enfermería de Nivel Medio"), 15_000)
        // What the first screen shows, for whoever runs this as the app's start.
        val texts = compose.onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes().flatMap { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
        }.mapNotNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
        // The walk visits every semantics node level by level from each root; distinct drops texts
        // that repeat across nodes.
        println("First screen:\n" + texts.distinct().joinToString("\n") { "  $it" })
    }
}
