/*
 * Runs the same load call as ReloadReceipts, as a separate no-argument function value for
 * retrying.
 */
package cl.jalmetra.chile.ui.student

/** Reference to [ReceiptsViewModel.load]. */
@Suppress("ktlint:standard:function-signature")
internal class RetryReceiptsLoad(private val viewModel: ReceiptsViewModel) : () -> Unit {
    override fun invoke() = viewModel.load()
}
