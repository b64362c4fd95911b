package cl.jalmetra.chile.ui.verify

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Tag
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import cl.jalmetra.chile.ui.components.AuthCard
import cl.jalmetra.chile.ui.components.BackSquareButton
import cl.jalmetra.chile.ui.components.GoldPillButton
import cl.jalmetra.chile.ui.components.JalmeTraTextField
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.TextSecondary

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
    // This is added to the Column's bottom padding so the last card clears the navigation bar by
    // 28 dp.
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val scrollState = rememberScrollState()
    // ── Auto-scroll to results ──
    // The result card is shown lower on screen. Track its Y position in the
    // Column and scroll to it whenever a result or notice appears.
    val resultTop = remember { mutableIntStateOf(0) }
    // The effect restarts whenever check or notice changes. resultTop stays 0 until the result
    // slot has been laid out once, so no scroll is attempted before a real position exists. Its
    // value is in the scrollable Column's pixel space, which matches what animateScrollTo expects.
    LaunchedEffect(state.check, state.notice) {
        if ((state.check != null || state.notice != null) && resultTop.intValue > 0) {
            scrollState.animateScrollTo(resultTop.intValue)
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = Navy950) {
        // Modifier order matters here. drawBehind sits outside verticalScroll, so the glow stays
        // fixed while content scrolls. imePadding comes before the scroll, so the keyboard shrinks
        // the viewport instead of covering the field. The status-bar and bottom padding sit inside
        // the scroll and move with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .drawBehind {
                    // Brillo radial detrás del encabezado.
                    val center = Offset(size.width / 2f, size.height * 0.12f)
                    // The glow radius is 0.85 of the width. On a 400 px wide screen that is 340
                    // px, centred 12% down from the top.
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
                leadingIcon = Icons.Outlined.QrCodeScanner,
            )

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
                trailingIcon = {
                    IconButton(onClick = {
                        focusManager.clearFocus()
                        onSubmit()
                    }) {
                        Icon(Icons.Outlined.Search, contentDescription = null)
                    }
                },
            )
            Text(
                text = "Ejemplo: ITC-2026-000123 (debajo del código QR del certificado).",
                color = TextSecondary,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 6.dp, top = 6.dp),
            )

            Spacer(modifier = Modifier.height(22.dp))

            AnimatedContent(
                targetState = when {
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
                    AuthCard {
                        Text("Verificando...", style = MaterialTheme.typography.titleMedium)
                        Spacer(modifier = Modifier.height(10.dp))
                        LinearProgressIndicator(Modifier.fillMaxWidth().height(3.dp), color = Gold500)
                    }
                } else {
                    // Everything except loading is drawn from the current state, not from the key
                    // string.
                    verifyResultContent(state, onVerifyAnother)
                }
            }
        }
    }
}
