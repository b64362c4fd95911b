/*
 * Adapts the view model's close call into a plain no-argument function value.
 */
package cl.jalmetra.chile.ui.student

/** Reference to [ReceiptsViewModel.close]. */
@Suppress("ktlint:standard:function-signature")
internal class CloseReceipts(private val viewModel: ReceiptsViewModel) : () -> Unit {
    override fun invoke() = viewModel.close()
}
