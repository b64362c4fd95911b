/*
 * Bundles the form's callbacks for name, email, submission and popup dismissal.
 */
package cl.jalmetra.chile.ui.newsletter

class NewsletterActions(
    val onNameChange: (String) -> Unit,
    val onEmailChange: (String) -> Unit,
    val onSubmit: () -> Unit,
    val onDismiss: () -> Unit,
)
