/*
 * Shows the offering's place card and wires its click to open directions, with the lambda
 * remembered per context and offering.
 */
package cl.jalmetra.chile.ui.catalogue

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cl.jalmetra.chile.domain.model.Offering

@Composable
private fun OfferingPlaceSection(offering: Offering, context: Context) {
    val onClick = remember(context, offering) { { openDirections(context, offering) } }
    PlaceCard(offering, onClick)
}
