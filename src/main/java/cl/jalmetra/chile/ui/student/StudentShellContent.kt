/*
 * Draws the student shell body. When a sub-screen is on top of the stack it shows that sub-screen;
 * otherwise it shows the screen for the selected tab. The stack and the sheet are MutableStates
 * that the push, pop and open actions change, and those changes reach this function through the
 * caller's next read of top. Finishing a password change pops the stack first and then launches
 * the confirmation snackbar in the given scope.
 */
package cl.jalmetra.chile.ui.student

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the student shell: paints the top of the sub-screen stack if there is one,
 * otherwise the selected tab. Scaffold padding arrives as the first argument.
 *
 * top is read by the caller from stack, so a change to stack shows on the next composition.
 */
@Composable
internal fun StudentShellContent(
    padding: PaddingValues,
    receiptsState: State<ReceiptsUiState>,
    top: SubScreen?,
    stack: MutableState<List<SubScreen>>,
    tab: MutableState<StudentTab>,
    snackbarHostState: SnackbarHostState,
    homeViewModel: HomeViewModel,
    actions: HomeActions,
    confirmLogout: MutableState<Boolean>,
    sheet: MutableState<ShellSheet?>,
    context: Context,
    attendanceViewModel: AttendanceViewModel,
    postsViewModel: PostsViewModel,
    avisosViewModel: AvisosViewModel,
    receiptsViewModel: ReceiptsViewModel,
    changePasswordViewModel: ChangePasswordViewModel,
    scope: CoroutineScope,
) {
    // Every screen except ReceiptsScreen gets the scaffold padding through this modifier.
    // ReceiptsScreen is called without a modifier.
    val innerModifier = Modifier.padding(padding)
    if (top != null) {
        when (top) {
            // Logout does not log out here; it only sets confirmLogout to true. Change password
            // pushes CHANGE_PASSWORD, and push also receives the sheet state.
            SubScreen.PROFILE ->
                ProfileScreen(
                    viewModel = homeViewModel,
                    snackbarHostState = snackbarHostState,
                    onBack = PopStackAction(stack),
                    onLogout = { confirmLogout.value = true },
                    onChangePassword = { push(sheet, stack, SubScreen.CHANGE_PASSWORD) },
                    modifier = innerModifier,
                    receiptsCount = receiptsState.value.receipts.size,
                    receiptsNewCount = receiptsState.value.newCount,
                    onOpenReceipts = OpenReceiptsAction(receiptsViewModel, sheet, stack),
                )

            // On back, the receipts view model is closed before the stack is popped.
            SubScreen.RECEIPTS ->
                ReceiptsScreen(
                    state = receiptsState.value,
                    viewModel = receiptsViewModel,
                    onBack =
                        {
                            receiptsViewModel.close()
                            pop(stack)
                        },
                )

            // Back resets the view model and then pops. onDone pops without a reset and also shows
            // a snackbar.
            SubScreen.CHANGE_PASSWORD ->
                ChangePasswordScreen(
                    viewModel = changePasswordViewModel,
                    onBack =
                        {
                            changePasswordViewModel.reset()
                            pop(stack)
                        },
                    onDone =
                        {
                            onPasswordChanged(scope, stack, snackbarHostState)
                        },
                    modifier = innerModifier,
                )
        }
    } else {
        // This branch runs only when the stack is empty. Reading tab.value means a tab switch
        // triggers recomposition here.
        when (tab.value) {
            StudentTab.HOME ->
                HomeScreen(
                    viewModel = homeViewModel,
                    actions = actions,
                    modifier = innerModifier,
                )

            // Marking attendance receives the sheet state, and scanning a QR code receives the
            // Android context.
            StudentTab.ATTENDANCE ->
                AttendanceScreen(
                    viewModel = attendanceViewModel,
                    onMark = MarkAttendanceAction(attendanceViewModel, sheet),
                    onScanQr = ScanQrAttendanceAction(context, attendanceViewModel),
                    modifier = innerModifier,
                )

            StudentTab.POSTS ->
                PostsScreen(
                    viewModel = postsViewModel,
                    snackbarHostState = snackbarHostState,
                    modifier = innerModifier,
                )

            // Opening an aviso uses the same onOpenPost handler that the home actions provide.
            StudentTab.AVISOS ->
                AvisosScreen(
                    viewModel = avisosViewModel,
                    onOpen = actions.onOpenPost,
                    modifier = innerModifier,
                )
        }
    }
}

// Leaves the change-password screen and reports the result in the snackbar.
private fun onPasswordChanged(
    scope: CoroutineScope,
    stack: MutableState<List<SubScreen>>,
    snackbarHostState: SnackbarHostState
) {
    // The stack is popped synchronously, so the screen leaves on the next composition. The
    // snackbar is shown inside a coroutine launched in scope, so this function returns without
    // waiting for it.
    pop(stack)
    scope.launch {
        showPasswordUpdatedSnackbar(snackbarHostState)
    }
}
