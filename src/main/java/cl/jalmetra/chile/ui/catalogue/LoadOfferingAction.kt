/*
 * Adapts OfferingDetailViewModel.load into a no-argument function value for callbacks.
 */
package cl.jalmetra.chile.ui.catalogue

internal class LoadOfferingAction(private val viewModel: OfferingDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
