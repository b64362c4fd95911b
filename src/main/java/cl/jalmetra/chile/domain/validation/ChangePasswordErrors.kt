/*
 * Holds one optional error message per change-password field; null means no error.
 */
package cl.jalmetra.chile.domain.validation

data class ChangePasswordErrors(
    val current: String? = null,
    val new: String? = null,
    val confirm: String? = null,
) {
    val isEmpty: Boolean get() = current == null && new == null && confirm == null
}
