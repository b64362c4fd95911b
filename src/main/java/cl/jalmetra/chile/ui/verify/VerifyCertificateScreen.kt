/*
 * Renders the certificate verification screen in Jetpack Compose and routes user actions to
 * VerifyCertificateViewModel. VerifyCertificateScreen collects the view model's state and passes
 * it to the stateless VerifyCertificateContent, together with view-model callbacks and a
 * QR-scanner launcher. That content lays out a scrollable column with a header, a branded hero, a
 * scan button and a manual number field, then animates a result area keyed by a string derived
 * from the state. VerifyResultContent turns that key back into a card: a notice, the how-it-works
 * steps, a not-found card or the full certificate card. The result area's measured Y offset is
 * kept in a remembered int, so a launched effect can scroll to it when a result or notice arrives.
 */
package cl.jalmetra.chile.ui.verify

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.PersonOff
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material.icons.outlined.Tag
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.QrCodeScanner
import androidx.compose.material.icons.rounded.QuestionMark
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.core.formatDateTime
import cl.jalmetra.chile.core.formatLongDate
import cl.jalmetra.chile.domain.model.CertificateCheck
import cl.jalmetra.chile.domain.model.CertificateNumber
import cl.jalmetra.chile.domain.model.VerifiedCertificate
import cl.jalmetra.chile.ui.components.AuthCard
import cl.jalmetra.chile.ui.components.BackSquareButton
import cl.jalmetra.chile.ui.components.BrandLogo
import cl.jalmetra.chile.ui.components.GoldPillButton
import cl.jalmetra.chile.ui.components.JalmeTraTextField
import cl.jalmetra.chile.ui.components.LogoGlow
import cl.jalmetra.chile.ui.student.launchQrScanner
import cl.jalmetra.chile.ui.theme.CardBorder
import cl.jalmetra.chile.ui.theme.Gold400
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy700
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.Navy900
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.TextSecondary
import cl.jalmetra.chile.ui.theme.Warning
import java.time.Instant
import kotlin.text.contains

/**
 * Light palette for the paper-like result cards (NotFoundCard and CertificateResultCard), which
 * sit on ivory instead of the dark navy screen background.
 */
private val Ivory = Color(0xFFFCFAF5)
private val IvoryDeep = Color(0xFFF5EFE0)
private val Ink = Color(0xFF1C2233)
private val InkNavy = Color(0xFF0F1F3D)
private val GoldDark = Color(0xFF9C7A26)
private val Muted = Color(0xFF6B7182)

/**
 * Verdict colours. CertificateResultCard uses the green pair when the certificate is not revoked
 * and the red pair when it is; each soft shade fills the seal and tops the verdict gradient.
 */
private val ValidGreen = Color(0xFF15803D)
private val ValidGreenSoft = Color(0xFFDCFCE7)
private val RevokedRed = Color(0xFFB42318)
private val RevokedRedSoft = Color(0xFFFEE4E2)

/**
 * Stateful entry point that owns the view model and the context. Everything below it is driven
 * only by the state and callbacks it passes down, so VerifyCertificateContent can also be used
 * with a hand-made state.
 */
@Composable
fun VerifyCertificateScreen(
    onBack: () -> Unit,
    viewModel: VerifyCertificateViewModel = hiltViewModel(),
) {
    // Collection runs only while the lifecycle is at least started, and the latest value is read
    // again when the screen comes back.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    // The context is captured here, during composition, because the scan lambda runs later from a
    // click, where composition locals can't be read.
    val context = LocalContext.current

    // El gesto Atrás cierra la pantalla.
    BackHandler(onBack = onBack)

    // onScan opens the QR scanner. A scanned code goes straight to onScanned, and scanner
    // failures go to onScanError.
    VerifyCertificateContent(
        state = uiState,
        onBack = onBack,
        onScan = {
            launchQrScanner(
                context = context,
                onResult = onScanned(viewModel),
                onError = onScanError(viewModel),
            )
        },
        onInputChange = viewModel::onInputChange,
        onSubmit = viewModel::submit,
        onVerifyAnother = viewModel::verifyAnother,
    )
}

/**
 * Stateless layout of the whole screen. Every change goes out through the callbacks, and the only
 * local state is the scroll position and the result area's offset.
 */
@Composable
fun VerifyCertificateContent(
    state: VerifyCertificateUiState,
    onBack: () -> Unit,
    onScan: () -> Unit,
    onInputChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onVerifyAnother: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // Bottom inset of the navigation bar. It is added to the column's bottom padding so the last
    // card can scroll clear of the system bar.
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val scrollState = rememberScrollState()
    // ── Auto-scroll to results ──
    // The result card is shown lower on screen. Track its Y position in the
    // Column and scroll to it whenever a result or notice appears.
    val resultTop = remember { mutableIntStateOf(0) }
    // Keyed on check and notice, so it reruns only when one of them changes, not on every
    // keystroke in the field. It does nothing while resultTop is still 0, which is its value
    // before the result area has been placed; otherwise it scrolls by the area's Y offset.
    LaunchedEffect(state.check, state.notice) {
        if ((state.check != null || state.notice != null) && resultTop.intValue > 0) {
            scrollState.animateScrollTo(resultTop.intValue)
        }
    }

    // Navy base colour behind the whole screen; the radial glow is drawn on top of it.
    Surface(modifier = Modifier.fillMaxSize(), color = Navy950) {
        // Modifier order matters. drawBehind sits outside the scroll, so the glow stays fixed.
        // imePadding shrinks the scroll viewport when the keyboard opens. statusBarsPadding comes
        // after verticalScroll, so that inset is part of the scrolled content and moves off screen
        // with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .drawBehind {
                    // Brillo radial detrás del encabezado.
                    val center = Offset(size.width / 2f, size.height * 0.12f)
                    // On a 400 px wide screen the glow has a 340 px radius, centred horizontally
                    // at 12 % of the height, and fades to transparent at its edge.
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(Color(0xFF213B85), Color.Transparent),
                            center = center,
                            radius = size.width * 0.85f,
                        ),
                        radius = size.width * 0.85f,
                        center = center,
                    )
                }
                .imePadding()
                .verticalScroll(scrollState)
                .statusBarsPadding()
                .padding(start = 18.dp, top = 10.dp, end = 18.dp, bottom = bottomPadding + 28.dp)
        ) {
            // Top bar. Its back button calls the same onBack as the system back gesture.
            Row(verticalAlignment = Alignment.CenterVertically) {
                BackSquareButton(onClick = onBack)
                Spacer(modifier = Modifier.width(12.dp))
                Text("Verificar certificado", style = MaterialTheme.typography.titleMedium)
            }

            VerifyHero()

            // ── Opción 1: escanear QR ──
            GoldPillButton(
                text = "Escanear el código QR",
                onClick = {
                    focusManager.clearFocus()
                    onScan()
                },
                enabled = true,
                icon = Icons.Outlined.QrCodeScanner,
            )

            // Separates the two ways in: scanning above and typing the number below. The field
            // below upper-cases typed letters, turns autocorrect off and shows a Search key. That
            // key and the trailing icon both clear focus, which closes the keyboard, before
            // calling onSubmit.
            OrDivider()

            // ── Opción 2: ingresar código manualmente ──
            JalmeTraTextField(
                value = state.input,
                onValueChange = onInputChange,
                label = "Número del certificado",
                leadingIcon = Icons.Outlined.Tag,
                error = state.inputError,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    autoCorrectEnabled = false,
                    imeAction = ImeAction.Search,
                ),
                keyboardActions = KeyboardActions(onSearch = {
                    focusManager.clearFocus()
                    onSubmit()
                }),
                trailingIcon = { TrailingIcon(focusManager, onSubmit) },
            )
            // Helper text under the field that shows the expected number format.
            Text(
                text = "Ejemplo: ITC-2026-000123 (debajo del código QR del certificado).",
                color = TextSecondary,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 6.dp, top = 6.dp),
            )

            Spacer(modifier = Modifier.height(22.dp))

            // The target state is a String, so AnimatedContent animates only when this derived key
            // changes. Loading is checked first, so a leftover check or notice stays hidden while
            // a new query runs. A check is keyed by its toString, so two checks with equal text
            // count as the same content. A notice gets the notice: prefix so VerifyResultContent
            // can tell it apart. The onGloballyPositioned modifier records the area's Y position
            // for the auto-scroll effect.
            AnimatedContent(
                targetState = when {
                    // For example, isLoading true with a NotFound check still in state gives the
                    // key loading.
                    state.isLoading -> "loading"
                    state.check != null -> state.check.toString()
                    state.notice != null -> "notice:${state.notice}"
                    else -> "idle"
                },
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    resultTop.intValue = coordinates.positionInParent().y.toInt()
                },
                transitionSpec = {
                    (
                        fadeIn(animationSpec = tween(260)) +
                            slideInVertically(animationSpec = tween(320)) { it / 6 }
                        ) togetherWith fadeOut(animationSpec = tween(160))
                },
                label = "verifyResult",
            ) { key ->
                if (key == "loading") {
                    // Loading is drawn here directly, so from this call site VerifyResultContent
                    // only gets the other keys.
                    AuthCard {
                        Text("Verificando...", style = MaterialTheme.typography.titleMedium)
                        Spacer(modifier = Modifier.height(10.dp))
                        // Indeterminate bar: no progress value is passed.
                        LinearProgressIndicator(Modifier.fillMaxWidth().height(3.dp), color = Gold500)
                    }
                } else {
                    // Everything except loading is drawn by VerifyResultContent: the key picks the card,
                    // and the card reads the current state.
                    VerifyResultContent(key, state, onVerifyAnother)
                }
            }
        }
    }
}

/**
 * Turns an AnimatedContent key back into a card. The notice and idle cases are decided by the key
 * alone. Any other key is resolved from state.check at draw time, so a key that no longer matches
 * a Found or NotFound check falls back to the how-it-works panel. The AnimatedContentScope
 * receiver means it can only be called inside an AnimatedContent content block.
 */
@Composable
fun AnimatedContentScope.VerifyResultContent(
    key: String,
    state: VerifyCertificateUiState,
    onVerifyAnother: () -> Unit,
) {
    when {
        key == "loading" -> LoadingCard()
        // The notice text comes from the current state, not from the key's suffix; an empty string
        // is shown if the notice has since become null.
        key.startsWith("notice:") -> NoticeCard(state.notice.orEmpty())
        key == "idle" -> HowItWorks()
        else -> when (val check = state.check) {
            is CertificateCheck.Found -> CertificateResultCard(
                certificate = check.certificate,
                verifiedAt = state.checkedAt,
                onVerifyAnother = onVerifyAnother,
            )
            is CertificateCheck.NotFound -> NotFoundCard(certificateNumber = check.number, onClick = onVerifyAnother)
            else -> HowItWorks()
        }
    }
}

/**
 * Fills the number field's trailing slot and acts like the keyboard's Search action: it clears
 * focus first, then submits.
 */
@Composable
fun TrailingIcon(focusManager: FocusManager, onSubmit: () -> Unit) {
    IconButton(onClick = {
        focusManager.clearFocus()
        onSubmit()
    }) {
        Icon(Icons.Filled.Search, contentDescription = "Verificar")
    }
}

/**
 * Static branding block with no parameters: the logo, the name, a tagline, a short description and
 * three trust chips.
 */
@Composable
private fun VerifyHero() {
    // Brand medallion above the hero text.
    Column(
        Modifier.fillMaxWidth().padding(top = 26.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandLogo(logoSize = 104.dp, glow = LogoGlow.BRIGHT, borderWidth = 2.5.dp)
        Spacer(Modifier.height(22.dp))
        Text("INFO-TEC CHILE", color = Gold500, fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold, letterSpacing = 4.sp)
        Spacer(Modifier.height(6.dp))
        Text("VERIFICACIÓN OFICIAL DE CERTIFICADOS", color = TextSecondary, fontSize = 11.sp,
            fontWeight = FontWeight.Bold, letterSpacing = 1.6.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(14.dp))
        Text(
            "Compruebe en segundos si un certificado fue realmente emitido por INFO-TEC CHILE.",
            color = Color(0xFFE3E8F5), textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(16.dp))
        // Compact trust badges.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // The three chips sit in one plain Row, so they share its width rather than wrapping.
            TrustChip(Icons.Outlined.PersonOff, "Sin cuenta")
            TrustChip(Icons.Outlined.Lock, "Registro oficial")
            TrustChip(Icons.Outlined.VerifiedUser, "Gratis")
        }
    }
}

/**
 * Pill-shaped badge. The clip comes before the background and the border, so the translucent white
 * fill and the gold outline follow the rounded ends.
 */
@Composable
private fun TrustChip(icon: ImageVector, text: String) {
    Row(
        Modifier
            .clip(CircleShape)
            .background(Color(0x14FFFFFF))
            .border(1.dp, Gold500.copy(alpha = 0.35f), CircleShape)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative icon. The null content description leaves the label text as the only thing
        // read by screen readers.
        Icon(icon, null, tint = Gold400, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(5.dp))
        Text(text, color = Color.White, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
    }
}

/* --- Elementos menores --- */

/** An "or" divider whose caption points to typing the number by hand. */
@Composable
private fun OrDivider() {
    // Both dividers take weight 1f, so they split whatever width the caption leaves, which keeps
    // the caption centred.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HorizontalDivider(Modifier.weight(1f), color = CardBorder)
        Text(
            "o escriba el número",
            color = TextSecondary,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(horizontal = 12.dp),
        )
        HorizontalDivider(Modifier.weight(1f), color = CardBorder)
    }
}

/** Explains, in three short steps, what verification does. */
@Composable
private fun HowItWorks() {
    // The clip comes before the background, so the gradient respects the 20 dp corners; then the
    // border, then the inner padding.
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Brush.linearGradient(listOf(Navy800, Navy900)))
            .border(1.dp, CardBorder, RoundedCornerShape(20.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            "¿Cómo funciona?",
            color = Gold500,
            style = MaterialTheme.typography.titleSmall,
        )
        // Step numbers are passed as strings and drawn as they are inside the circle.
        Step("1", "Escanee el código QR impreso en el certificado, o escriba su número.")
        Step("2", "La aplicación consulta el registro oficial de ACME REGISTROS.")
        Step("3", "Compare los datos que aparecen con el certificado en papel.")
    }
}

/** One numbered step: a circled number followed by its text. */
@Composable
private fun Step(number: String, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A 26 dp circle outlined in 70 % gold, with the number centred.
        Box(
            Modifier.size(26.dp).clip(CircleShape)
                .border(1.dp, Gold500.copy(alpha = 0.7f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(number, color = Gold400, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
        }
        Spacer(Modifier.width(12.dp))
        Text(text, color = Color(0xFFE3E8F5), style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun LoadingCard() {
    // Spinner card drawn for the loading key in VerifyResultContent.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Navy800)
            .border(1.dp, CardBorder, RoundedCornerShape(20.dp))
            .padding(20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(modifier = Modifier.size(28.dp), color = Gold500, strokeWidth = 2.5.dp)
        Spacer(Modifier.width(14.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Consultando el registro oficial…", style = MaterialTheme.typography.titleSmall)
            Text("Un momento, por favor.", color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun NoticeCard(message: String) {
    // The icon is chosen from the text. A message containing conexión in any letter case, such as
    // Sin conexión a internet, gets the Wi-Fi-off icon; any other message, including an empty one,
    // gets the info icon.
    val icon = if (message.contains("conexión", ignoreCase = true)) Icons.Outlined.WifiOff else Icons.Outlined.Info
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Warning.copy(alpha = 0.12f))
            .border(1.dp, Warning.copy(alpha = 0.45f), RoundedCornerShape(18.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = Warning, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(12.dp))
        Text(message, color = Color(0xFFFDE7C2), style = MaterialTheme.typography.bodyMedium)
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
        // Amber seal with a question mark, set apart from the green and red verdict seals.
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
        // Shows the number from the NotFound check as it was received, so the user can compare it
        // with what they typed or scanned.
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
    // In previews LocalInspectionMode is true, so the seal starts at full size and a static
    // preview doesn't freeze at 40 % scale.
    val inspectionMode = LocalInspectionMode.current
    // remember without keys keeps one Animatable per seal. It is created again, and the pop-in
    // plays again, only when the seal leaves and re-enters composition, for example when
    // AnimatedContent swaps in a new card.
    val scale = remember { Animatable(if (inspectionMode) 1f else 0.4f) }
    // Runs once when the seal enters composition. A damping ratio of 0.5 makes the spring
    // underdamped, so the scale overshoots past 1 before it settles; stiffness 200 keeps the
    // motion slow enough to see.
    LaunchedEffect(Unit) {
        scale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 200f))
    }
    // scale comes before clip and background, so the whole seal, border included, grows from its
    // centre. The outer 78 dp disc uses the container colour, the inner 54 dp disc uses the tint,
    // and a white 32 dp icon sits on top.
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

/**
 * Paper-style card for a found certificate. The verdict header, its colours and the extra fields
 * all switch on certificate.revoked. The body shows the recipient, the course and the
 * competencies, a two-column band lists the official fields, and the footer shows the verification
 * time when verifiedAt is not null.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CertificateResultCard(
    certificate: VerifiedCertificate,
    verifiedAt: Instant?,
    onVerifyAnother: () -> Unit,
) {
    val revoked = certificate.revoked
    val verdictColor = if (revoked) RevokedRed else ValidGreen
    val shape = RoundedCornerShape(24.dp)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Ivory)
            .border(1.5.dp, Gold500.copy(alpha = 0.80f), shape),
    ) {
        // ── Veredicto (sello + estado) ──
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(listOf(if (revoked) RevokedRedSoft else ValidGreenSoft, Ivory)),
                )
                .padding(start = 18.dp, end = 18.dp, top = 22.dp, bottom = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Block icon in red when revoked, check mark in green otherwise, each on its soft
            // shade.
            StatusSeal(
                if (revoked) Icons.Rounded.Block else Icons.Rounded.Check,
                verdictColor,
                if (revoked) RevokedRedSoft else ValidGreenSoft,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = if (revoked) "CERTIFICADO ANULADO" else "CERTIFICADO AUTÉNTICO",
                color = verdictColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 1.4.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(4.dp))
            // Only the valid wording names certificate.institutionName; the revoked wording uses a
            // fixed issuer name.
            Text(
                text = if (revoked) {
                    "INFO-TEC CHILE anuló este certificado: ya no es válido."
                } else {
                    "Emitido por ${certificate.institutionName} y registrado en su sistema oficial."
                },
                color = Muted,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
            )
        }

        DashedGoldRule()

        // ── Cuerpo del certificado ──
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("OTORGADO A", color = GoldDark, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(4.dp))
            // Recipient name in italic serif. A long name wraps and stays centred with a 32 sp
            // line height.
            Text(
                text = certificate.studentName,
                color = InkNavy,
                fontSize = 27.sp,
                fontWeight = FontWeight.SemiBold,
                fontStyle = FontStyle.Italic,
                fontFamily = FontFamily.Serif,
                textAlign = TextAlign.Center,
                lineHeight = 32.sp,
            )
            Spacer(Modifier.height(8.dp))
            // Small ornament: two 34 dp gold lines around a 6 dp square.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.width(34.dp).height(1.dp).background(Gold500))
                Box(
                    Modifier.padding(horizontal = 6.dp).size(6.dp).clip(RoundedCornerShape(1.dp)).background(Gold500),
                )
                Box(Modifier.width(34.dp).height(1.dp).background(Gold500))
            }

            Spacer(Modifier.height(10.dp))
            // Kotlin's uppercase() uses locale-invariant rules, so the course title doesn't change
            // with the device language.
            Text(
                text = certificate.courseName.uppercase(),
                color = Navy700,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 0.6.sp,
                textAlign = TextAlign.Center,
                lineHeight = 19.sp,
            )

            // Competency chips appear only when the list has items. FlowRow wraps them onto extra
            // centred lines when they don't fit on one.
            if (certificate.competencies.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    certificate.competencies.forEach { competency ->
                        Text(
                            text = competency,
                            modifier = Modifier
                                .clip(CircleShape)
                                .border(1.dp, Navy800.copy(alpha = 0.25f), CircleShape)
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            color = Navy800,
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.4.sp,
                        )
                    }
                }
            }
        }

        // ── Banda de datos oficiales ──
        val fields = buildList {
            // The certificate number is always the first field. The others are added only when
            // present or not blank, so the list holds one to eight entries. Optional dates go
            // through formatLongDate and the modality through CertificateNumber.modalityLabel.
            add("N.º DE CERTIFICADO" to certificate.number)
            certificate.issuedAt?.let { add("FECHA DE EMISIÓN" to it.formatLongDate(Instant.EPOCH)) }
            // For example, durationHours 40 shows as 40 horas.
            certificate.durationHours?.let { add("DURACIÓN" to "$it horas") }
            if (certificate.modality.isNotBlank()) add("MODALIDAD" to CertificateNumber.modalityLabel(certificate.modality))
            if (certificate.periodLabel.isNotBlank()) add("PERÍODO" to certificate.periodLabel)
            if (certificate.city.isNotBlank()) add("CIUDAD" to certificate.city)
            if (certificate.revoked) {
                // Revocation fields appear only for revoked certificates. A blank reason shows No
                // especificado instead of an empty cell.
                add("MOTIVO DE ANULACIÓN" to certificate.revocationReason.ifBlank { "No especificado" })
                certificate.revokedAt?.let { add("FECHA DE ANULACIÓN" to it.formatLongDate(Instant.EPOCH)) }
            }
        }

        Column(Modifier.fillMaxWidth().background(IvoryDeep)) {
            // Fields are laid out two per row, in list order, with a faint divider above every row
            // but the first. With five fields, chunked(2) gives rows of 2, 2 and 1. The last row
            // gets a right-hand spacer, so its single cell keeps half the width instead of
            // stretching across the row.
            fields.chunked(2).forEachIndexed { rowIndex, pair ->
                if (rowIndex > 0) HorizontalDivider(color = GoldDark.copy(alpha = 0.18f))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    pair.forEachIndexed { colIndex, (label, value) ->
                        if (colIndex > 0) {
                            // Vertical separator before the second cell. Its height is fixed at 58
                            // dp, so it doesn't grow when a value wraps onto more lines.
                            Box(
                                Modifier
                                    .width(1.dp)
                                    .height(58.dp)
                                    .background(GoldDark.copy(alpha = 0.18f)),
                            )
                        }
                        Column(
                            modifier = Modifier.weight(1f).padding(horizontal = 14.dp, vertical = 11.dp),
                        ) {
                            Text(label, color = GoldDark, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp)
                            Spacer(Modifier.height(3.dp))
                            Text(value, color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp)
                        }
                    }
                    if (pair.size == 1) Spacer(Modifier.weight(1f))
                }
            }
        }

        // ── Pie ──
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                BrandLogo(logoSize = 34.dp, glow = LogoGlow.NONE, borderWidth = 1.5.dp)
                Spacer(Modifier.width(10.dp))
                Column {
                    Text("INFO-TEC CHILE", color = InkNavy, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.5.sp)
                    // Shown only when verifiedAt is not null. The time comes from the state's
                    // checkedAt and is formatted by formatDateTime.
                    verifiedAt?.let { Text("Verificado el ${it.formatDateTime()}", color = Muted, fontSize = 11.5.sp) }
                }
            }
            Spacer(Modifier.height(12.dp))
            Text(
                text = "Compare estos datos con el certificado en papel. Si no coinciden, el documento no es auténtico.",
                color = Muted,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 17.sp,
            )
            Spacer(Modifier.height(4.dp))
            // Same callback as the not-found card's button: both call onVerifyAnother.
            TextButton(onClick = onVerifyAnother) { Text("Verificar otro certificado") }
        }
    }
}

/** Dashed gold divider line, half-transparent, inset horizontally. */
@Composable
private fun DashedGoldRule() {
    // A 1 dp box whose line is drawn along its top edge, with a stroke width equal to the box
    // height. The 18 dp padding comes before the height, so the dashes stop short of the card
    // edges. The dash pattern is 10 px drawn, then 8 px gap.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
            .height(1.dp)
            .drawBehind {
                drawLine(
                    color = GoldDark.copy(alpha = .5f),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = size.height,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f)),
                )
            },
    )
}
