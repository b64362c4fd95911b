/*
 * Lists open sessions in a spaced column and marks the one whose index matches the shared selected
 * state; tapping a choice writes its index into that state.
 */
package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import cl.jalmetra.chile.domain.model.OfferingSession

@Composable
private fun OfferingSessionChoices(
    openSessions: List<OfferingSession>,
    selected: MutableIntState
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        openSessions.forEach { session ->
            val isSelected = session.index == selected.intValue
            // Remembered per state and session, so each choice keeps the same callback across
            // recompositions.
            val onClick = remember(selected, session) { { selected.intValue = session.index } }
            SessionChoice(session, isSelected, onClick)
        }
    }
}
