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

/** Leaves the sub-screen on top of the stack; an empty stack stays empty. */
internal fun pop(stack: MutableState<List<SubScreen>>) {
    stack.value = stack.value.dropLast(1)
}
