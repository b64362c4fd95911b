/*
 * Adapts the view model's load call into a no-argument function value for reloading.
 */
package cl.jalmetra.chile.ui.student

/** Reference to [ReceiptsViewModel.load]. */
@Suppress("ktlint:standard:function-signature")
internal class ReloadReceipts(private val viewModel: ReceiptsViewModel) : () -> Unit {
    override fun invoke() = viewModel.load()
}
