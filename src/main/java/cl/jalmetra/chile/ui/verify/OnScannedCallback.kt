/*
 * Exposes the view model's onScanned handler as a callback bound to that instance.
 */
package cl.jalmetra.chile.ui.verify

fun onScanned(viewModel: VerifyCertificateViewModel): (String) -> Unit = viewModel::onScanned
