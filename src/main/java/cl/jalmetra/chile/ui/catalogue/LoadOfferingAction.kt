package cl.jalmetra.chile.ui.catalogue

/**
 * A function object that reruns viewModel.load on every call.
 */
private class LoadOfferingAction(private val viewModel: OfferingDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
