/*
 * Checks through Compose UI that an offering card and its enroll button react only when enrollment
 * is open for the catalogue and the session allows enrolling, and that filteredBy splits offerings
 * by their session. The offering and catalogue builders are internal so EnrollmentRulesTest can
 * reuse them.
 */
package cl.jalmetra.chile.ui.catalogue

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cl.jalmetra.chile.domain.model.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Gives each offering exactly one session, index 0, whose canEnroll is the open flag; the title is
 * "Curso " plus the id.
 */
internal fun offering(id: String, open: Boolean) = Offering(
    id, id, "Curso $id", "", "", "", "", Location("", "", ""), 0, 0, "CLP", emptyList(),
    listOf(OfferingSession(0, "", null, "", emptyList(), null, canEnroll = open)),
)

/**
 * The first EnrollmentRules argument is the catalogue-wide enrollment-open flag that the card test
 * toggles.
 */
internal fun catalogue(enrollmentOpen: Boolean, vararg offerings: Offering) =
    Catalogue(EnrollmentRules(enrollmentOpen, "CLP", 0.0, true, "", 1, ""), offerings.toList())

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatalogueRulesTest {
    private val compose = createComposeRule()

    // The compose rule starts a bare ComponentActivity, which the app's manifest does not declare.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }.around(compose)

    @Test
    fun cardClickableOnlyWithOpenEnrollmentAndOpenSession() {
        val clicks = mutableListOf<String>()
        val shown = mutableStateOf(catalogue(true, offering("a", open = true)))
        // The content reads shown.value, so assigning a new catalogue recomposes the same tree
        // without calling setContent again.
        compose.setContent { LazyColumn { item { OfferingItemContent(shown.value.offerings, shown.value, { clicks += it }, 0) } } }
        // Clicks the card, then clicks the button if the card click registered anything, otherwise
        // asserts the button is absent. With both flags open, the card and the button each report
        // "a", giving two entries; if either flag is closed the result is empty.
        fun clicksOn(catalogue: Catalogue): List<String> {
            shown.value = catalogue
            clicks.clear()
            compose.onNodeWithText("Curso a").performClick()
            val button = compose.onNodeWithText("Inscribirme")
            if (clicks.isEmpty()) button.assertDoesNotExist() else button.performClick()
            return clicks.toList()
        }
        assertEquals(listOf("a", "a"), clicksOn(catalogue(true, offering("a", open = true))))
        assertEquals(emptyList<String>(), clicksOn(catalogue(false, offering("a", open = true))))
        assertEquals(emptyList<String>(), clicksOn(catalogue(true, offering("a", open = false))))
    }

    @Test
    fun filterSplitsOpenAndSoon() {
        val all = listOf(offering("a", true), offering("b", false), offering("c", true))
        // ALL returns the list unchanged; OPEN and SOON split it by the session's canEnroll flag,
        // keeping the original order.
        assertEquals(all, all.filteredBy(CatalogueFilter.ALL))
        assertEquals(listOf("a", "c"), all.filteredBy(CatalogueFilter.OPEN).map { it.id })
        assertEquals(listOf("b"), all.filteredBy(CatalogueFilter.SOON).map { it.id })
    }
}
