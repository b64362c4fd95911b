package cl.jalmetra.chile.ui.student

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import cl.jalmetra.chile.BuildConfig
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.domain.model.StudentHome
import cl.jalmetra.chile.ui.components.ContactViewModel

/**
 * Contenido compuesto de la hoja superior actual del [StudentShell] (menú, pagos del curso,
 * detalle del curso, marcación de asistencia o cobro Flow).
 *
 * Shows only the sheet that `current` names. The PAYMENTS and COURSE branches draw nothing
 * while `home` is null.
 */
@Composable
internal fun StudentShellSheetContent(
    current: ShellSheet,
    home: StudentHome?,
    sheet: MutableState<ShellSheet?>,
    stack: MutableState<List<SubScreen>>,
    receiptsViewModel: ReceiptsViewModel,
    attendanceViewModel: AttendanceViewModel,
    postsViewModel: PostsViewModel,
    tab: MutableState<StudentTab>,
    onVerifyCertificate: () -> Unit,
    contactViewModel: ContactViewModel,
    context: Context,
    markWithBluetooth: () -> Unit,
    payViewModel: PayViewModel,
    receiptsState: State<ReceiptsUiState>,
    homeState: State<HomeUiState>,
    confirmLogout: MutableState<Boolean>,
    attendanceState: State<AttendanceUiState>,
    payState: State<PayUiState>,
) {
    // Pagos y curso usan el `home` ya cargado; si aún no hay datos, no se muestran.
    when (current) {
        ShellSheet.MENU -> {
            // Badge numbers per menu entry. Receipts use the view model's `newCount`, and
            // homework counts pending items from the loaded home data.
            val counts = mapOf(
                MenuEntry.RECEIPTS to receiptsState.value.newCount,
                MenuEntry.HOMEWORK to pendingHomeworkCount(homeState.value.homework),
            )
            // Todas estables vía `remember`: los lambdas se re-crean solo si cambia `sheet`/helpers.
            val onSelect = remember(sheet, stack, receiptsViewModel, attendanceViewModel, postsViewModel, tab) {
                { entry: MenuEntry ->
                    when (entry) {
                        // Profile and password open as sub-screens pushed onto `stack`. The
                        // other entries either replace the sheet or jump to a tab.
                        MenuEntry.PROFILE -> push(sheet, stack, SubScreen.PROFILE)
                        // Swaps the open sheet for PAYMENTS in place and leaves `stack` as it
                        // is.
                        MenuEntry.PAYMENTS -> sheet.value = ShellSheet.PAYMENTS
                        MenuEntry.RECEIPTS -> openReceipts(receiptsViewModel, sheet, stack)
                        MenuEntry.SCAN -> markAttendance(attendanceViewModel, sheet)
                        // Attendance, homework and events go to a tab. Homework and events
                        // also pass a `PostKind` to filter the posts.
                        MenuEntry.ATTENDANCE -> openTab(postsViewModel, sheet, stack, tab, StudentTab.ATTENDANCE)
                        MenuEntry.HOMEWORK -> openTab(postsViewModel, sheet, stack, tab, StudentTab.POSTS, PostKind.HOMEWORK)
                        MenuEntry.COURSE -> sheet.value = ShellSheet.COURSE
                        MenuEntry.EVENTS -> openTab(postsViewModel, sheet, stack, tab, StudentTab.POSTS, PostKind.EVENT)
                        MenuEntry.PASSWORD -> push(sheet, stack, SubScreen.CHANGE_PASSWORD)
                    }
                }
            }
            // Closes the menu before running the verification callback, so the menu does not
            // stay on top of what that callback shows.
            val onVerify = remember(sheet, onVerifyCertificate) {
                { sheet.value = null; onVerifyCertificate() }
            }
            val onContact = remember(sheet, contactViewModel, context) {
                {
                    // Closes the menu first so it is gone when the user comes back from
                    // WhatsApp.
                    sheet.value = null
                    contactViewModel.openWhatsapp(context, "Hola, soy estudiante de ACADEMIA EJEMPLO y tengo una consulta.")
                }
            }
            // Logout only raises the confirmation flag after hiding the menu. The actual
            // logout waits for that confirmation.
            val onLogout = remember(sheet) {
                { sheet.value = null; confirmLogout.value = true }
            }
            MenuSheetContent(
                home = home,
                badges = counts,
                version = BuildConfig.VERSION_NAME,
                onEntry = onSelect,
                onVerifyCertificate = onVerify,
                onContact = onContact,
                onLogout = onLogout,
            )
        }
        ShellSheet.PAYMENTS -> {
            // Cobros del curso y comprobantes (sheet 'payments').
            if (home != null) {
                SheetColumn {
                    StudentPaymentsContent(
                        home = home,
                        receiptsViewModel = receiptsViewModel,
                        sheet = sheet,
                        stack = stack,
                        payViewModel = payViewModel,
                        receiptsState = receiptsState,
                    )
                }
            }
        }
        ShellSheet.COURSE -> {
            // Detalle del curso (sheet 'course').
            if (home != null) {
                SheetColumn { CourseContent(home = home) }
            }
        }
        // Manual confirmation goes through `ScanQrAttendanceAction`, which is remembered so it is
        // not rebuilt on every recomposition.
        ShellSheet.ATTENDANCE -> SheetColumn {
            AttendanceSheet(
                state = attendanceState.value,
                onBluetooth = markWithBluetooth,
                onScanQr = remember(context, attendanceViewModel) { ScanQrAttendanceAction(context, attendanceViewModel) },
                onClose = remember(attendanceViewModel, sheet) { { attendanceViewModel.startOver(); sheet.value = null } },
            )
        }
        // Both actions clear the payment result first (PaySheet does it). After that, one action
        // goes to the receipts and the other just closes the sheet.
        ShellSheet.PAY -> SheetColumn {
            PaySheet(
                state = payState.value,
                viewModel = payViewModel,
                onOpenReceipts = remember(receiptsViewModel, sheet, stack) { { openReceipts(receiptsViewModel, sheet, stack) } },
                onClose = remember(sheet) { { sheet.value = null } },
            )
        }
    }
}
