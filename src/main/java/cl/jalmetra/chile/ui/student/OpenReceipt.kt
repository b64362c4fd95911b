/*
 * Adapts the view model's open call into a function taking a receipt number.
 */
package cl.jalmetra.chile.ui.student

/** Reference to [ReceiptsViewModel.open]. */
@Suppress("ktlint:standard:function-signature")
internal class OpenReceipt(private val viewModel: ReceiptsViewModel) : (String) -> Unit {
    override fun invoke(number: String) = viewModel.open(number)
}
