package cl.jalmetra.chile.ui.student

import android.os.Build
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import kotlinx.coroutines.launch
import java.time.Instant

private val BottomBarColor = Color(0xFF0B1638)
private val PayGreen = Color(0xFF22C55E)
private val BottomLabelStyle = TextStyle(fontSize = 10.sp, letterSpacing = (-0.2).sp)

@Composable
fun StudentShell(
    openPostRequests: Flow<String> = emptyFlow(),
    onLogout: () -> Unit = {},
    homeViewModel: HomeViewModel = hiltViewModel(),
    attendanceViewModel: AttendanceViewModel = hiltViewModel(),
    postsViewModel: PostsViewModel = hiltViewModel(),
    receiptsViewModel: ReceiptsViewModel = hiltViewModel(),
    avisosViewModel: AvisosViewModel = hiltViewModel(),
    changePasswordViewModel: ChangePasswordViewModel = hiltViewModel(),
    contactViewModel: ContactViewModel = hiltViewModel(),
    payViewModel: PayViewModel = hiltViewModel(),
) {
    var tab by rememberSaveable { mutableStateOf(StudentTab.HOME) }
    var stack by rememberSaveable { mutableStateOf<List<SubScreen>>(emptyList()) }
    var sheet by rememberSaveable { mutableStateOf<ShellSheet?>(null) }
    // Plain remember, unlike tab, stack and sheet. An open logout dialog is not restored after the
    // activity is recreated.
    var confirmLogout by remember { mutableStateOf(false) }
    val recState by receiptsViewModel.state.collectAsStateWithLifecycle()
    val avisosState by avisosViewModel.state.collectAsStateWithLifecycle()
    val homeState by homeViewModel.state.collectAsStateWithLifecycle()
    val payState by payViewModel.state.collectAsStateWithLifecycle()
    val attendanceState by attendanceViewModel.state.collectAsStateWithLifecycle()
    val snack = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // Android 13+: pedir POST_NOTIFICATIONS y programar el verificador de publicaciones.
    val context = LocalContext.current
    // The permission result is ignored. The request is made without handling the answer.
    val notifLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    // Runs once while the shell stays in composition. The permission is requested only on API 33+
    // and only when PostNotifier cannot notify yet.
    LaunchedEffect(Unit) {
        PostNotifier.ensureChannel(context)
        PostUpdatesWorker.schedule(context)
        if (Build.VERSION.SDK_INT >= 33 && !PostNotifier.canNotify(context)) {
            notifLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Abre las publicaciones pedidas desde fuera del shell.
    LaunchedEffect(openPostRequests) {
        // Clears the sheet and the stack so the posts tab is what shows. While a sub-screen is on
        // the stack, the tab content and the bottom bar are hidden.
        openPostRequests.collect { postId ->
            receiptsViewModel.close()
            postsViewModel.openById(postId)
            sheet = null
            stack = emptyList()
            tab = StudentTab.POSTS
        }
    }

    // Consumir eventos one-shot del pago.
    LaunchedEffect(payViewModel) {
        // Effects other than Message and Paid are ignored.
        payViewModel.effects.collect { effect ->
            when (effect) {
                is PayEffect.Message -> Toast.makeText(context, effect.text, Toast.LENGTH_SHORT).show()
                // After a payment, home and receipts are refreshed, and the receipts screen is
                // brought to the top with the sheet closed.
                PayEffect.Paid -> {
                    homeViewModel.refresh()
                    receiptsViewModel.load()
                    // Moves RECEIPTS to the top without duplicating it: [RECEIPTS, PROFILE]
                    // becomes [PROFILE, RECEIPTS], and [] becomes [RECEIPTS]. Because every push
                    // removes before it adds, the stack holds each SubScreen at most once, so
                    // removing only the first match is enough.
                    stack = stack - SubScreen.RECEIPTS + SubScreen.RECEIPTS
                    sheet = null
                }
                else -> Unit
            }
        }
    }

    // Marcado de asistencia por Bluetooth; si no está disponible, se informa al ViewModel.
    val bluetoothGate = rememberBluetoothGate(
        permissions = BluetoothSupport.scanPermissions(),
        fallbackEnabled = true,
        onUsable = { attendanceViewModel.markWithBluetooth() },
        onUnavailable = { attendanceViewModel.onBluetoothUnavailable(it) },
    )

    // Asistencia marcada con éxito → abre el ticket en el sheet.
    val attendanceSuccess = attendanceState.success
    // Keyed on the success value, so the sheet reopens only when a different success arrives. A
    // null value never opens it.
    LaunchedEffect(attendanceSuccess) {
        if (attendanceState.success != null) sheet = ShellSheet.ATTENDANCE
    }

    fun push(target: SubScreen) {
        sheet = null
        // Keeps each SubScreen at most once in the stack and moves the target to the top. For
        // example, pushing PROFILE onto [PROFILE, RECEIPTS] gives [RECEIPTS, PROFILE].
        stack = stack - target + target
    }

    fun pop() {
        stack = stack.dropLast(1)
    }

    // The payment state is opened before the sheet is shown.
    fun openPay() {
        payViewModel.open()
        sheet = ShellSheet.PAY
    }

    // close() runs before load(), then the screen is pushed, which also closes any open sheet.
    fun openReceipts() {
        receiptsViewModel.close()
        receiptsViewModel.load()
        push(SubScreen.RECEIPTS)
    }

    // A kind resets the posts view and selects that kind. Without a kind, the posts view model
    // keeps its current state.
    fun openTab(target: StudentTab, kind: PostKind? = null) {
        sheet = null
        stack = emptyList()
        if (kind != null) {
            postsViewModel.close()
            postsViewModel.selectKind(kind)
        }
        tab = target
    }

    fun scanQrAttendance() {
        launchQrScanner(context, attendanceViewModel::onQrScanned, attendanceViewModel::onScanError)
    }

    // The attendance state is reset before the sheet opens.
    fun markAttendance() {
        attendanceViewModel.startOver()
        sheet = ShellSheet.ATTENDANCE
    }

    val actions = HomeActions(
        ::markAttendance,
        { openTab(StudentTab.ATTENDANCE) },
        { openTab(StudentTab.POSTS, PostKind.HOMEWORK) },
        { openTab(StudentTab.POSTS, PostKind.EVENT) },
        { push(SubScreen.PROFILE) },
        { post ->
            postsViewModel.selectKind(post.kind)
            // selectKind runs before open, and openTab is then called without a kind. Passing a
            // kind would call postsViewModel.close() after open(post).
            postsViewModel.open(post)
            openTab(StudentTab.POSTS)
        },
        ::openReceipts,
        { sheet = ShellSheet.PAYMENTS },
        { sheet = ShellSheet.COURSE },
    )

    // The top of the stack decides the content. A null value means the current tab is shown.
    val screen = stack.lastOrNull()
    // The two handlers are never enabled together. Back first pops sub-screens, then returns to
    // HOME. On HOME with an empty stack, neither handler is enabled, so the system handles back.
    BackHandler(enabled = stack.isNotEmpty()) { stack = stack.dropLast(1) }
    BackHandler(enabled = stack.isEmpty() && tab != StudentTab.HOME) { tab = StudentTab.HOME }

    Scaffold(
        contentWindowInsets = WindowInsets(0.dp),
        bottomBar = {
            if (screen == null) {
                StudentBottomBar(
                    tab = tab,
                    onSelect = { target ->
                        if (target == StudentTab.POSTS) postsViewModel.close()
                        sheet = null
                        tab = target
                    },
                    onMenu = { sheet = ShellSheet.MENU },
                    onPay = ::openPay,
                    badge = avisosState.unreadCount,
                    showBadge = avisosState.unreadCount > 0,
                )
            }
        },
        snackbarHost = { SnackbarHost(snack) },
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // A sub-screen replaces the tab content entirely.
            when (screen) {
                SubScreen.RECEIPTS -> ReceiptsScreen(
                    state = recState,
                    viewModel = receiptsViewModel,
                    onBack = ::pop,
                )
                SubScreen.PROFILE -> ProfileScreen(
                    homeViewModel = homeViewModel,
                    changePasswordViewModel = changePasswordViewModel,
                    onBack = ::pop,
                    onPasswordChanged = {
                        scope.launch { snack.showSnackbar("Contraseña actualizada.") }
                    },
                    onLogout = { confirmLogout = true },
                )
                else -> when (tab) {
                    StudentTab.HOME -> HomeScreen(viewModel = homeViewModel, actions = actions)
                    StudentTab.ATTENDANCE -> AttendanceScreen(
                        viewModel = attendanceViewModel,
                        onMark = ::markAttendance,
                        onScanQr = ::scanQrAttendance,
                    )
                    StudentTab.POSTS -> PostsScreen(viewModel = postsViewModel)
                    else -> AvisosScreen(viewModel = avisosViewModel)
                }
            }
        }
    }

    val data = homeState.data
    sheet?.let { active ->
        key(active) {
            ShellBottomSheet(
                kind = active,
                onDismiss = {
                    if (active == ShellSheet.PAY) payViewModel.dismissResult()
                    if (active == ShellSheet.ATTENDANCE) attendanceViewModel.startOver()
                    sheet = null
                },
            ) {
                SheetColumn {
                    when (active) {
                        // onExit calls onLogout directly, without the confirmation dialog.
                        ShellSheet.MENU -> MenuSheet(
                            home = data,
                            contactViewModel = contactViewModel,
                            onOpenProfile = { push(SubScreen.PROFILE) },
                            onOpenReceipts = ::openReceipts,
                            onOpenTab = { openTab(it) },
                            onExit = onLogout,
                            onLogout = {
                                sheet = null
                                confirmLogout = true
                            },
                        )
                        ShellSheet.ATTENDANCE -> AttendanceSheet(
                            state = attendanceState,
                            onBluetooth = bluetoothGate,
                            onScanQr = ::scanQrAttendance,
                            onClose = { sheet = null },
                        )
                        ShellSheet.PAY -> PaySheet(
                            state = payState,
                            viewModel = payViewModel,
                            onClose = { sheet = null },
                        )
                        ShellSheet.PAYMENTS -> PaymentsSheet(
                            home = data,
                            receipts = recState,
                            onPay = ::openPay,
                            onOpenReceipts = ::openReceipts,
                        )
                        ShellSheet.COURSE -> CourseSheet(home = homeState.data, context = context)
                        else -> Unit
                    }
                }
            }
        }
    }

    if (confirmLogout) {
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            confirmButton = { TextButton({ confirmLogout = false; homeViewModel.logout() }) { Text("Salir") } },
            dismissButton = { TextButton({ confirmLogout = false }) { Text("Cancelar") } },
            title = { Text("Cerrar sesión") },
            text = { Text("¿Quieres cerrar tu sesión?") },
        )
    }
}

/**
 * Counts only posts due strictly after now. A null dueAt, or a dueAt equal to now, is not counted.
 * With dueAt at now+1h, now-1min and null, the result is 1. An empty list gives 0.
 */
fun pendingHomeworkCount(homework: List<CohortPost>, now: Instant = Instant.now()): Int =
    homework.count { it.dueAt?.isAfter(now) == true }

// MENU y ATTENDANCE abren expandidas; MENU usa su propio color de fondo.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ShellBottomSheet(kind: ShellSheet, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = kind == ShellSheet.MENU || kind == ShellSheet.ATTENDANCE)
    val container = if (kind == ShellSheet.MENU) menuSheetColor else MaterialTheme.colorScheme.surfaceContainer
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
private fun SheetColumn(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

@Composable
fun StudentBottomBar(
    tab: StudentTab,
    badge: Int,
    showBadge: Boolean,
    onSelect: (StudentTab) -> Unit,
    onMenu: () -> Unit,
    payHighlighted: Boolean = false,
    onPay: () -> Unit = {},
) {
    Column {
        HorizontalDivider(color = CardBorder)
        NavigationBar(containerColor = BottomBarColor, tonalElevation = 0.dp) {
            // Tabs follow the declaration order of StudentTab.entries, and Pagar and Menú always
            // come after them.
            StudentTab.entries.forEach { item ->
                NavigationBarItem(
                    selected = item == tab,
                    onClick = { onSelect(item) },
                    icon = {
                        BadgedBox(badge = {
                            if (item == StudentTab.POSTS && showBadge && badge > 0) Badge { Text(badge.toString()) }
                        }) {
                            Icon(item.icon, contentDescription = item.label)
                        }
                    },
                    label = { Text(item.label, style = BottomLabelStyle) },
                )
            }
            // Pagar and Menú are never marked as selected. They open sheets instead of switching
            // tabs.
            NavigationBarItem(
                selected = false,
                onClick = onPay,
                icon = {
                    Icon(
                        Icons.Filled.ShoppingCart,
                        contentDescription = "Pagar",
                        tint = if (payHighlighted) PayGreen else Color.White,
                    )
                },
                label = { Text("Pagar", style = BottomLabelStyle) },
            )
            NavigationBarItem(
                selected = false,
                onClick = onMenu,
                icon = { Icon(Icons.Filled.Menu, contentDescription = "Menú") },
                label = { Text("Menú", style = BottomLabelStyle) },
            )
        }
    }
}
