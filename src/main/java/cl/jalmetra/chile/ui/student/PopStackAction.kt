package cl.jalmetra.chile.ui.student

import androidx.compose.runtime.MutableState

/**
 * Callable wrapper so popping the sub-screen stack passes as a plain lambda.
 */
internal class PopStackAction(
    private val stack: MutableState<List<SubScreen>>
) : () -> Unit {
    override fun invoke() {
        pop(stack)
    }
}
