/*
 * Hosts the student area: a bottom-navigation scaffold whose body depends on the selected tab and
 * on a stack of sub-screens, with at most one modal bottom sheet and a logout dialog drawn over
 * it. Three saveable states drive it: the tab, the sub-screen stack whose last entry hides the
 * bottom bar, and the active sheet. The helpers push, openReceipts and openTab change these states
 * together, and each of them clears the sheet. Effects set up post notifications and react to
 * outside open requests, payment effects and attendance success by switching screens or sheets.
 * Back pops the stack first, then returns to HOME.
 */
package cl.jalmetra.chile.ui.student

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.bluetooth.BluetoothSupport
import cl.jalmetra.chile.bluetooth.rememberBluetoothGate
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.notifications.PostNotifier
import cl.jalmetra.chile.notifications.PostUpdatesWorker
import cl.jalmetra.chile.ui.components.ContactViewModel
import cl.jalmetra.chile.ui.theme.CardBorder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import java.time.Instant

/**
 * Container color of the NavigationBar in StudentBottomBar.
 */
private val BottomBarColor = Color(0xFF0B1638)

@Composable
fun StudentShell(
    openPostRequests: Flow<String> = emptyFlow(),
    onOpenVerifier: () -> Unit = {},
    homeViewModel: HomeViewModel = hiltViewModel(),
    attendanceViewModel: AttendanceViewModel = hiltViewModel(),
    postsViewModel: PostsViewModel = hiltViewModel(),
    receiptsViewModel: ReceiptsViewModel = hiltViewModel(),
    avisosViewModel: AvisosViewModel = hiltViewModel(),
    changePasswordViewModel: ChangePasswordViewModel = hiltViewModel(),
    contactViewModel: ContactViewModel = hiltViewModel(),
    payViewModel: PayViewModel = hiltViewModel(),
) {
    // The tab, stack and sheet use rememberSaveable, so they survive activity recreation;
    // confirmLogout uses plain remember, so an open logout dialog is lost on recreation.
    val tab = rememberSaveable { mutableStateOf(StudentTab.HOME) }
    val stack = rememberSaveable { mutableStateOf<List<SubScreen>>(emptyList()) }
    val sheet = rememberSaveable { mutableStateOf<ShellSheet?>(null) }
    val confirmLogout = remember { mutableStateOf(false) }
    // recState, homeState, payState and attendanceState stay as State objects rather than
    // delegated values, because they are passed whole to the content and sheet composables.
    val recState = receiptsViewModel.state.collectAsStateWithLifecycle()
    val avisosState by avisosViewModel.state.collectAsStateWithLifecycle()
    val homeState = homeViewModel.state.collectAsStateWithLifecycle()
    val payState = payViewModel.state.collectAsStateWithLifecycle()
    val attendanceState = attendanceViewModel.state.collectAsStateWithLifecycle()
    val snack = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // Android 13+: pedir POST_NOTIFICATIONS y programar el verificador de publicaciones.
    val context = LocalContext.current
    // The permission result is ignored; the worker is scheduled whether or not the user grants it.
    val notifLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    // Keyed on Unit, so this runs once while the shell stays in composition. The channel is
    // ensured before scheduling and before asking for the permission.
    LaunchedEffect(Unit) {
        PostNotifier.ensureChannel(context)
        PostUpdatesWorker.schedule(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PostNotifier.canNotify(context)) {
            notifLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Abre las publicaciones, o el comprobante ("receipt:N"), pedidos desde fuera del shell.
    LaunchedEffect(openPostRequests) {
        // The collection restarts only if a different Flow instance is passed in. The collector
        // gets the same tab, stack and sheet states that the rest of the shell uses.
        openPostRequests.collect(ReceiptOrPostCollector(receiptsViewModel, postsViewModel, sheet, stack, tab))
    }

    // Consumir eventos one-shot del pago.
    LaunchedEffect(payViewModel) {
        // Keyed on the view model, so one collector lives as long as that instance does.
        payViewModel.effects.collect(PayEffectCollector(context, homeViewModel, receiptsViewModel, stack, sheet))
    }

    // Marcado de asistencia por Bluetooth; si no está disponible, se informa al ViewModel.
    val bluetoothGate = rememberBluetoothGate(
        permissions = BluetoothSupport.scanPermissions(),
        checkLocation = true,
        onReady = { attendanceViewModel.markWithBluetooth() },
        onUnavailable = { attendanceViewModel.onBluetoothUnavailable(it) },
    )

    // Asistencia marcada con éxito → abre el ticket en el sheet.
    val attendanceSuccess = attendanceState.value.success
    // Keyed on the success value, so this reruns whenever it changes, but it only opens the sheet
    // when a value is present. Clearing success back to null leaves the current sheet alone.
    LaunchedEffect(attendanceSuccess) {
        if (attendanceState.value.success != null) sheet.value = ShellSheet.ATTENDANCE
    }

    // Callbacks for the home content, passed in positional order. The ones that switch tabs go
    // through openTab, which clears both the sheet and the stack first.
    val actions = HomeActions(
        MarkAttendanceAction(attendanceViewModel, sheet),
        { openTab(postsViewModel, sheet, stack, tab, StudentTab.ATTENDANCE) },
        { openTab(postsViewModel, sheet, stack, tab, StudentTab.POSTS, PostKind.HOMEWORK) },
        { openTab(postsViewModel, sheet, stack, tab, StudentTab.POSTS, PostKind.EVENT) },
        { push(sheet, stack, SubScreen.PROFILE) },
        { post ->
            postsViewModel.selectKind(post.kind)
            // The post's kind is selected before the post is opened.
            postsViewModel.open(post)
            // openTab is called without a kind, so it does not call close() and the post opened
            // above stays open on the POSTS tab.
            openTab(postsViewModel, sheet, stack, tab, StudentTab.POSTS)
        },
        OpenReceiptsAction(receiptsViewModel, sheet, stack),
        { sheet.value = ShellSheet.PAYMENTS },
        { sheet.value = ShellSheet.COURSE },
    )

    // Null when no sub-screen is open, which is the only case where the bottom bar is shown.
    val screen = stack.value.lastOrNull()
    // The two handlers are never enabled together. When the stack is empty and the tab is HOME,
    // neither is enabled and back goes to the system default.
    BackHandler(enabled = stack.value.isNotEmpty()) { pop(stack) }
    // A non-HOME tab with no sub-screen returns to HOME instead of leaving the screen.
    BackHandler(enabled = stack.value.isEmpty() && tab.value != StudentTab.HOME) { tab.value = StudentTab.HOME }

    // With zero content insets, the padding passed to the content covers only the bottom bar, so
    // system bar insets are left to the content itself.
    Scaffold(
        contentWindowInsets = WindowInsets(0.dp),
        bottomBar = {
            if (screen == null) {
                // The stack is not cleared here, because the bar only exists while the stack is
                // empty. Choosing POSTS from the bar resets the posts view, while other tabs leave
                // it as it is.
                StudentBottomBar(
                    tab = tab.value,
                    onSelect = { target ->
                        if (target == StudentTab.POSTS) postsViewModel.close()
                        sheet.value = null
                        tab.value = target
                    },
                    onMenu = { sheet.value = ShellSheet.MENU },
                    onPay = OpenPayAction(payViewModel, sheet),
                    badge = avisosState.unreadCount,
                    showBadge = avisosState.unreadCount > 0,
                    payHighlighted = sheet.value == ShellSheet.PAY,
                    menuOpen = sheet.value == ShellSheet.MENU,
                )
            }
        },
        snackbarHost = { SnackbarHost(snack) },
    ) { padding ->
        StudentShellContent(
            padding = padding,
            receiptsState = recState,
            top = screen,
            stack = stack,
            tab = tab,
            snackbarHostState = snack,
            homeViewModel = homeViewModel,
            actions = actions,
            confirmLogout = confirmLogout,
            sheet = sheet,
            context = context,
            attendanceViewModel = attendanceViewModel,
            postsViewModel = postsViewModel,
            avisosViewModel = avisosViewModel,
            receiptsViewModel = receiptsViewModel,
            changePasswordViewModel = changePasswordViewModel,
            scope = scope,
        )
    }

    // Only one sheet exists at a time. key(active) gives each sheet kind its own composition, so
    // switching kinds creates a fresh sheet state instead of reusing the previous one.
    sheet.value?.let { active ->
        key(active) {
            // Dismissing PAY clears the payment result, and dismissing ATTENDANCE starts the
            // attendance flow over. Both happen before the sheet is set to null.
            ShellBottomSheet(
                kind = active,
                onDismiss = {
                    if (active == ShellSheet.PAY) payViewModel.dismissResult()
                    if (active == ShellSheet.ATTENDANCE) attendanceViewModel.startOver()
                    sheet.value = null
                },
            ) {
                // The content receives the same mutable tab, stack and sheet states, so actions
                // inside a sheet can navigate or swap sheets.
                StudentShellSheetContent(
                    current = active,
                    home = homeState.value.data,
                    sheet = sheet,
                    stack = stack,
                    receiptsViewModel = receiptsViewModel,
                    attendanceViewModel = attendanceViewModel,
                    postsViewModel = postsViewModel,
                    tab = tab,
                    onVerifyCertificate = onOpenVerifier,
                    contactViewModel = contactViewModel,
                    context = context,
                    markWithBluetooth = bluetoothGate,
                    payViewModel = payViewModel,
                    receiptsState = recState,
                    homeState = homeState,
                    confirmLogout = confirmLogout,
                    attendanceState = attendanceState,
                    payState = payState,
                )
            }
        }
    }

    // Confirming the logout closes the dialog before calling logout(); cancelling or dismissing
    // only closes it.
    if (confirmLogout.value) {
        AlertDialog(
            onDismissRequest = { confirmLogout.value = false },
            confirmButton = { TextButton({ confirmLogout.value = false; homeViewModel.logout() }) { Text("Salir") } },
            dismissButton = { TextButton({ confirmLogout.value = false }) { Text("Cancelar") } },
            title = { Text("Cerrar sesión") },
            text = { Text("¿Quieres cerrar tu sesión?") },
        )
    }
}

/**
 * Opens [target] as a sub-screen, closing any sheet. Keeps each SubScreen at most once in the stack
 * and moves the target to the top. For example, pushing PROFILE onto [PROFILE, RECEIPTS] gives
 * [RECEIPTS, PROFILE].
 */
internal fun push(sheet: MutableState<ShellSheet?>, stack: MutableState<List<SubScreen>>, target: SubScreen) {
    sheet.value = null
    // List minus removes only the first occurrence, so the at-most-once rule relies on the stack
    // never already holding duplicates.
    stack.value = stack.value - target + target
}

internal fun openReceipts(
    receiptsViewModel: ReceiptsViewModel,
    sheet: MutableState<ShellSheet?>,
    stack: MutableState<List<SubScreen>>,
) {
    // close() and load() both run before RECEIPTS is pushed. If RECEIPTS is already in the stack,
    // it moves to the top instead of being added twice.
    receiptsViewModel.close()
    receiptsViewModel.load()
    push(sheet, stack, SubScreen.RECEIPTS)
}

/**
 * Shows [target] with no sheet or sub-screen over it. A kind resets the posts view and selects that
 * kind. Without a kind, the posts view model keeps its current state.
 */
internal fun openTab(
    postsViewModel: PostsViewModel,
    sheet: MutableState<ShellSheet?>,
    stack: MutableState<List<SubScreen>>,
    tab: MutableState<StudentTab>,
    target: StudentTab,
    kind: PostKind? = null,
) {
    sheet.value = null
    // Emptying the stack makes the top screen null, which brings back the bottom bar.
    stack.value = emptyList()
    if (kind != null) {
        // close() runs before selectKind, so the reset does not undo the kind that was just
        // chosen.
        postsViewModel.close()
        postsViewModel.selectKind(kind)
    }
    tab.value = target
}

/**
 * Counts only posts with a due time strictly after now; posts with no dueAt or a dueAt equal to
 * now are skipped. For example, posts due yesterday, due tomorrow and with no date give 1. The now
 * parameter can be passed to evaluate against a fixed instant.
 */
fun pendingHomeworkCount(homework: List<CohortPost>, now: Instant = Instant.now()): Int =
    homework.count { it.dueAt?.isAfter(now) == true }

// MENU y ATTENDANCE abren expandidas; MENU usa su propio color de fondo.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ShellBottomSheet(kind: ShellSheet, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // Skipping the partially expanded state makes MENU and ATTENDANCE open fully; other kinds can
    // rest half-open.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = kind == ShellSheet.MENU || kind == ShellSheet.ATTENDANCE)
    val container = if (kind == ShellSheet.MENU) MenuSheetColor else MaterialTheme.colorScheme.surfaceContainer
    // Only the top corners are rounded, so the sheet sits flush with the bottom edge.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = state,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        containerColor = container,
    ) {
        content()
    }
}

// Columna base de las hojas de contenido.
@Composable
internal fun SheetColumn(content: @Composable () -> Unit) {
    // Top padding is zero, so content starts right below the sheet's own top area, with 10 dp
    // between children.
    Column(
        modifier = Modifier.padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

/**
 * Pure UI: it shows the navigation bar and reports taps through callbacks, without changing any
 * shell state itself.
 */
@Composable
fun StudentBottomBar(
    tab: StudentTab,
    badge: Int,
    showBadge: Boolean,
    onSelect: (StudentTab) -> Unit,
    onMenu: () -> Unit,
    payHighlighted: Boolean = false,
    onPay: () -> Unit = {},
    menuOpen: Boolean = false,
) {
    // Stacks a border-colored divider directly above the navigation bar.
    Column {
        HorizontalDivider(color = CardBorder)
        // Tonal elevation is zero, so the bar uses BottomBarColor without an elevation tint.
        NavigationBar(containerColor = BottomBarColor, tonalElevation = 0.dp) {
            // Tabs follow the declaration order of StudentTab.entries, and Pagar and Menú always
            // come after them. Pagar and Menú are never marked as selected. They open sheets
            // instead of switching tabs.
            StudentBottomBarContent(
                selected = tab,
                onSelect = onSelect,
                avisosBadge = if (showBadge) badge else 0,
                onPay = onPay,
                payOpen = payHighlighted,
                onMenu = onMenu,
                menuOpen = menuOpen,
            )
        }
    }
}
