/*
 * One-shot payment screen events: open a flow URL, report a paid order, or show the screen.
 */
package cl.jalmetra.chile.ui.student

sealed interface PayEffect {
    data class OpenFlow(val url: String) : PayEffect
    data object Paid : PayEffect
    data object Show : PayEffect
}
