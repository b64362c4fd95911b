/*
 * Exposes login state and payment-return events to navigation, and runs session cleanup whenever
 * login state becomes false. Null means login state is not known yet, not logged out.
 */
package cl.jalmetra.chile.ui.navigation

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.jalmetra.chile.core.PaymentReturnEvents
import cl.jalmetra.chile.core.SessionCleanup
import cl.jalmetra.chile.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    @ApplicationContext context: Context,
    authRepository: AuthRepository,
    paymentReturnEvents: PaymentReturnEvents,
) : ViewModel() {

    /**
     * Eager sharing starts collecting at construction, so the init collector below sees every
     * change from the start.
     */
    val isLoggedIn = authRepository.isLoggedIn
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val paymentReturns: Flow<String> = paymentReturnEvents.returns

    init {
        // Clean up session data every time the user becomes logged out.
        viewModelScope.launch {
            // Skips the initial null. StateFlow drops repeated equal values, so cleanup runs once
            // per change to false.
            isLoggedIn.filter { it == false }.collect {
                SessionCleanup.onSessionEnded(context)
            }
        }
    }
}
