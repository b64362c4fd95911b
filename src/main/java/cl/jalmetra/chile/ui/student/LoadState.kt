/*
 * Holds one load's progress: a loading flag, the loaded data or an error message.
 */
package cl.jalmetra.chile.ui.student

data class LoadState<T>(
    val isLoading: Boolean = true,
    val data: T? = null,
    val error: String? = null,
)
