package cl.jalmetra.chile.ui.verify

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ConfirmationNumber
import androidx.compose.material.icons.rounded.QrCodeScanner
import androidx.compose.material.icons.rounded.QuestionMark
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.jalmetra.chile.ui.theme.Warning

private val Ivory = Color(0xFFFCFAF5)
private val Ink = Color(0xFF1C2233)

/**
 * Verificación de autenticidad de un **Certificado de Asistencia** por su número.
 */
@Composable
fun VerifyCertificateScreen(
    status: CertificateVerificationStatus,
    verification: CertificateVerification?,
    onVerify: (String) -> Unit,
    onBack: () -> Unit,
    /**
     * Lector de QR opcional. Recibe un callback con el código leído y otro para
     * cuando la cámara no está disponible. Si es null, el escaneo no está disponible.
     */
    cameraScanner: ((onCode: (String) -> Unit, onUnavailable: () -> Unit) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // These values are saveable, so the typed code, error flag and scan notice survive
    // configuration changes.
    var code by rememberSaveable { mutableStateOf("") }
    var codeError by rememberSaveable { mutableStateOf(false) }
    val codeMax = 12
    // Uppercases, keeps only letters and digits, and caps the result at codeMax. For example, "
    // ab-12 cd " becomes "AB12CD". isLetterOrDigit accepts any Unicode letter, so accented letters
    // are kept.
    fun sanitize(raw: String): String =
        raw.uppercase().filter { it.isLetterOrDigit() }.take(codeMax)

    var scanMessage by rememberSaveable { mutableStateOf<String?>(null) }

    // While Checking, both the verify and retry buttons are disabled.
    val busy = status is CertificateVerificationStatus.Checking
    // The verify button needs at least 3 characters and no check in progress, so "A1" leaves it
    // disabled.
    val canVerify = code.length >= 3 && !busy

    // The keyboard's Done action calls this directly, so the length rule in canVerify does not
    // apply there. Only the blank check below does.
    fun submit() {
        // Clears any scan notice so it does not stay next to the new result.
        scanMessage = null
        // A blank code sets the error and never reaches onVerify. Sanitized text has no
        // whitespace, so blank here means empty.
        if (code.isBlank()) { codeError = true; return }
        onVerify(code.trim())
    }

    Column(modifier = modifier.fillMaxSize()) {
        PolarApplicationScreen(title = "Verificar certificado", subtitle = "Autenticidad", onBack = onBack)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            PolarTextField(
                value = code,
                onValueChange = { code = sanitize(it); codeError = false },
                label = "Número del certificado",
                placeholder = "1a2b3c4d",
                isError = codeError,
                supportingText = if (codeError) "Ingresá un número de certificado."
                else "Como figura en el PDF (8 a $codeMax caracteres alfanuméricos).",
                leadingIcon = Icons.Rounded.ConfirmationNumber,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    keyboardType = KeyboardType.Ascii,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = { submit() }),
                maxLength = codeMax,
                modifier = Modifier.fillMaxWidth(),
            )

            // El botón de escaneo se muestra deshabilitado, con la etiqueta "Próximamente".
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                PolarPillButton(
                    text = "Escanear QR del certificado",
                    leadingIcon = Icons.Rounded.QrCodeScanner,
                    onClick = {
                        if (cameraScanner == null) {
                            // With no scanner supplied, a notice is shown instead and the camera
                            // is never requested.
                            scanMessage = "Escanear el QR todavía no está disponible. Ingresá el número del certificado."
                            return@PolarPillButton
                        }
                        scanMessage = null
                        cameraScanner(
                            { raw ->
                                code = sanitize(raw)
                                // A scan that sanitizes to nothing is shown as a field error. The
                                // notice appears only when a usable code remains.
                                codeError = code.isBlank()
                                if (code.isNotBlank()) scanMessage = "Código leído. Verificando…"
                            },
                            {
                                scanMessage = "No se pudo acceder a la cámara. Ingresá el número del certificado."
                            },
                        )
                    },
                    enabled = false,
                    modifier = Modifier.fillMaxWidth(),
                    kind = PolarPillKind.Ghost,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Próximamente",
                    style = MaterialTheme.typography.labelSmall,
                    color = Ink.copy(alpha = 0.7f),
                )
            }

            scanMessage?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.labelMedium,
                    color = Ink.copy(alpha = 0.7f),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            PolarPillButton(
                text = "Verificar certificado",
                leadingIcon = Icons.Rounded.VerifiedUser,
                onClick = ::submit,
                enabled = canVerify,
                loading = busy,
                modifier = Modifier.fillMaxWidth(),
            )

            // Found passes verification as given, which may be null. Other statuses show no card.
            when (status) {
                is CertificateVerificationStatus.Found -> VerifiedCard(verification)
                is CertificateVerificationStatus.NotFound -> NotFoundCard(
                    certificateNumber = status.number,
                    onClick = { code = ""; codeError = false; scanMessage = null },
                )
                is CertificateVerificationStatus.Error -> StateCard(
                    title = "No pudimos verificar",
                    message = status.message,
                    tone = StateTone.Error,
                    action = {
                        TextButton(
                            onClick = { scanMessage = null; onVerify(code.trim()) },
                            enabled = code.isNotBlank() && !busy,
                        ) { Text("Reintentar") }
                    },
                )
                else -> Unit
            }
            // This only clears the local fields. The status, and its card, stay as the caller
            // supplied them until the caller changes them.
            if (status !is CertificateVerificationStatus.Idle) {
                TextButton(onClick = { code = ""; codeError = false; scanMessage = null }) { Text("Nueva verificación") }
            }

            Text(
                "Cada certificado de asistencia emitido por EMPRESA EJEMPLO incluye un código " +
                    "único. Verificarlo confirma que el documento fue emitido por la empresa y " +
                    "muestra el tipo y la fecha de la capacitación. Si el código no existe en " +
                    "nuestros registros, el documento no es auténtico.",
                style = MaterialTheme.typography.bodySmall,
                color = Ink.copy(alpha = 0.75f),
            )
        }
    }
}

/**
 * Tarjeta que informa que no existe un certificado con el número consultado.
 */
@Composable
internal fun NotFoundCard(certificateNumber: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(Ivory)
            .border(1.5.dp, Warning.copy(alpha = 0.7f), RoundedCornerShape(22.dp))
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StatusSeal(
            icon = Icons.Rounded.QuestionMark,
            tint = Color(0xFFB45309),
            container = Color(0xFFFEF3C7),
        )
        Spacer(Modifier.height(14.dp))
        Text(
            "Certificado no encontrado",
            color = Color(0xFFB45309),
            fontSize = 19.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "No existe ningún certificado de EMPRESA EJEMPLO con el número $certificateNumber" +
                ". Revise el número: si es correcto, este documento no es auténtico.",
            color = Ink,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(12.dp))
        TextButton(onClick = onClick) { Text("Verificar otro número") }
    }
}

/**
 * Sello circular con un ícono; aparece con una animación de escala
 * (en modo inspección se muestra ya a tamaño completo).
 */
@Composable
private fun StatusSeal(icon: ImageVector, tint: Color, container: Color) {
    val inspectionMode = LocalInspectionMode.current
    // Starts at 40% size and grows to full size. In inspection mode it starts at full size, so
    // static previews show the finished seal.
    val scale = remember { Animatable(if (inspectionMode) 1f else 0.4f) }
    // Keyed on Unit, so the animation runs once each time the seal enters composition. A damping
    // ratio of 0.5 makes it overshoot slightly before settling at 1.
    LaunchedEffect(Unit) {
        scale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 200f))
    }
    // The 78 dp outer disc around the 54 dp inner disc leaves a 12 dp ring on each side ((78 − 54)
    // / 2).
    Box(
        modifier = Modifier
            .size(78.dp)
            .scale(scale.value)
            .clip(CircleShape)
            .background(container)
            .border(2.dp, tint.copy(alpha = 0.25f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(CircleShape)
                .background(tint),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = Color.White,
            )
        }
    }
}
