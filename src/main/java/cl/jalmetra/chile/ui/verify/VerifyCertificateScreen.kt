package cl.jalmetra.chile.ui.verify

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.ui.student.launchQrScanner

private val Ivory = Color(0xFFFCFAF5)
private val IvoryDeep = Color(0xFFF5EFE0)
private val Ink = Color(0xFF1C2233)
private val InkNavy = Color(0xFF0F1F3D)
private val GoldDark = Color(0xFF9C7A26)
private val Muted = Color(0xFF6B7182)

private val ValidGreen = Color(0xFF15803D)
private val ValidGreenSoft = Color(0xFFDCFCE7)
private val RevokedRed = Color(0xFFB42318)
private val RevokedRedSoft = Color(0xFFFEE4E2)

@Composable
fun VerifyCertificateScreen(
    onBack: () -> Unit,
    viewModel: VerifyCertificateViewModel = hiltViewModel(),
) {
    // Collection pauses while the screen is below STARTED, so no state is gathered in the
    // background.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    // Read during composition, because the scanner callback runs later outside any composable
    // scope.
    val context = LocalContext.current

    // El gesto Atrás cierra la pantalla.
    BackHandler(onBack = onBack)

    // onDone opens the QR scanner. A scanned code goes straight to verifyFromCode, and scanner
    // failures go to showError.
    VerifyCertificateContent(
        state = uiState,
        onBack = onBack,
        onDone = {
            launchQrScanner(
                context = context,
                onResult = viewModel::verifyFromCode,
                onError = viewModel::showError,
            )
        },
        onInputChange = viewModel::onInputChange,
        onSubmit = viewModel::submit,
        onVerifyAnother = viewModel::verifyAnother,
    )
}
