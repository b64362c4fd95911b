package cl.jalmetra.chile.ui.student

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content lambda for the student shell: paints the top of the sub-screen stack if there is one,
 * otherwise the selected tab. Scaffold padding arrives as the first argument.
 */
private class StudentShellContent(
    val receiptsState: State<ReceiptsUiState>,
    val top: SubScreen?,
    val stack: MutableState<List<SubScreen>>,
    val tab: MutableState<StudentTab>,
    val snackbarHostState: SnackbarHostState,
    val homeViewModel: HomeViewModel,
    val actions: HomeActions,
    val confirmLogout: MutableState<Boolean>,
    val sheet: MutableState<ShellSheet?>,
    val context: Context,
    val attendanceViewModel: AttendanceViewModel,
    val postsViewModel: PostsViewModel,
    val avisosViewModel: AvisosViewModel,
    val receiptsViewModel: ReceiptsViewModel,
    val changePasswordViewModel: ChangePasswordViewModel,
    val scope: CoroutineScope,
) : (PaddingValues, Composer?, Int) -> Unit {
    /**
     * top is fixed when this instance is built. A change to stack only shows once a new instance
     * is passed in with the new top.
     */
    override fun invoke(
        padding: PaddingValues,
        composer: Composer?,
        changed: Int
    ) {
        // Every screen here except ReceiptsScreen gets the received padding through this modifier.
        val innerModifier = Modifier.padding(padding)
        // A pushed sub-screen covers the tab. tab keeps its value, so the same tab shows again
        // when top becomes null.
        if (top != null) {
            when (top) {
                // Logout only raises confirmLogout; nothing is signed out here. Change password
                // pushes onto the stack, passing sheet along.
                SubScreen.PROFILE ->
                    ProfileScreen(
                        viewModel = homeViewModel,
                        snackbarHostState = snackbarHostState,
                        onBack = ProfileBackAction(stack),
                        onLogout = { confirmLogout.value = true },
                        onChangePassword = { push(sheet, stack, SubScreen.CHANGE_PASSWORD) },
                        modifier = innerModifier,
                        receiptsCount = receiptsState.value.receipts.size,
                        receiptsNewCount = receiptsState.value.newCount,
                        onOpenReceipts = ReceiptsOpenAction(receiptsViewModel, sheet, stack),
                        composer = composer,
                        changed = 3120,
                        default = 0
                    )

                // close() runs on the receipts view model before the entry is popped.
                SubScreen.RECEIPTS ->
                    ReceiptsScreen(
                        viewModel = receiptsViewModel,
                        onBack =
                            {
                                receiptsViewModel.close()
                                pop(stack)
                            },
                        composer = composer,
                        changed = 0
                    )

                // Back resets the view model and pops. Done pops through onPasswordChanged, with
                // no reset on that path.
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
                        composer = composer,
                        changed = 0,
                        default = 0
                    )
            }
        } else {
            // Reading tab.value here ties this branch to later tab changes.
            when (tab.value) {
                StudentTab.HOME ->
                    HomeScreen(
                        viewModel = homeViewModel,
                        actions = actions,
                        modifier = innerModifier,
                        composer = composer,
                        changed = 0,
                        default = 0
                    )

                // Adding opens a sheet through sheet, while scanning goes through scanQrAttendance
                // with the context.
                StudentTab.ATTENDANCE ->
                    AttendanceScreen(
                        viewModel = attendanceViewModel,
                        snackbarHostState = snackbarHostState,
                        onAdd = AttendanceSheetAction(attendanceViewModel, sheet),
                        onScanQr = ScanQrAttendanceAction(context, attendanceViewModel),
                        modifier = innerModifier,
                        composer = composer,
                        changed = 48,
                        default = 0
                    )

                StudentTab.POSTS ->
                    PostsScreen(
                        viewModel = postsViewModel,
                        snackbarHostState = snackbarHostState,
                        modifier = innerModifier,
                        composer = composer,
                        changed = 48,
                        default = 0
                    )

                // Opening a post reuses the home actions' handler rather than a handler of its
                // own.
                StudentTab.AVISOS ->
                    AvisosScreen(
                        viewModel = avisosViewModel,
                        onOpenPost = actions.onOpenPost,
                        modifier = innerModifier,
                        composer = composer,
                        changed = 0,
                        default = 0
                    )
            }
        }
    }

    private companion object {
        // Leaves the change-password screen and reports the result in the snackbar.
        private fun onPasswordChanged(
            scope: CoroutineScope,
            stack: MutableState<List<SubScreen>>,
            snackbarHostState: SnackbarHostState
        ) {
            // The screen is popped first. The snackbar message then runs as its own coroutine in
            // scope, so the pop never waits for it.
            pop(stack)
            scope.launch(
                block = SnackbarMessageAction(
                    snackbarHostState = snackbarHostState
                )
            )
        }
    }
}
