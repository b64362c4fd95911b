/*
 * Renders a password-recovery screen with two faces: an email form, and a confirmation with a
 * resend countdown that appears once the state carries a sentTo address. ForgotPasswordScreen
 * reads state from ForgotPasswordViewModel, wires that view model's handlers and the system back
 * press, and builds a WhatsApp help message through ContactViewModel. ForgotPasswordContent is a
 * stateless renderer driven only by ForgotPasswordUiState and callbacks, and whether state.sentTo
 * is null alone picks the face. formatCountdown turns the remaining seconds into the resend label,
 * and Steps draws three fixed numbered instructions.
 */
package cl.jalmetra.chile.ui.auth

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.ui.components.ContactViewModel
import cl.jalmetra.chile.ui.components.GoldGradient
import cl.jalmetra.chile.ui.components.GoldPillButton
import cl.jalmetra.chile.ui.components.JalmeTraTextField
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * Shared by the sent-state icon tile and the info message, so both success cues use one color.
 */
private val SentGreen = Color(0xFF3DDC84)

/**
 * Stateful entry point. Both onBack and onBackToLogin receive the same onBack, so the page's back
 * control, the system back gesture and the "Volver a ingresar" button all leave the screen the
 * same way.
 */
@Composable
fun ForgotPasswordScreen(
    onBack: () -> Unit,
    viewModel: ForgotPasswordViewModel = hiltViewModel(),
    contactViewModel: ContactViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and each
    // new state triggers recomposition of the content.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The context is read here, during composition, because LocalContext can only be read inside a
    // composable. The WhatsApp lambda runs later from a click and uses this captured value.
    val context = LocalContext.current
    // Intercepts the system back press so it calls onBack instead of the default back dispatch.
    BackHandler(onBack = onBack)

    ForgotPasswordContent(
        state = state,
        onBack = onBack,
        onEmailChange = viewModel::onEmailChange,
        onSend = viewModel::send,
        onResend = viewModel::resend,
        onBackToLogin = onBack,
        onWhatsapp = {
            contactViewModel.openWhatsapp(
                context,
                "Hola, soy estudiante de ACADEMIA NORTE y necesito ayuda para recuperar mi contraseña.",
            )
        },
    )
}

/**
 * Never changes state itself. It only reports user actions through the callbacks, so any
 * ForgotPasswordUiState can be rendered directly.
 */
@Composable
fun ForgotPasswordContent(
    state: ForgotPasswordUiState,
    onBack: () -> Unit,
    onEmailChange: (String) -> Unit,
    onSend: () -> Unit,
    onResend: () -> Unit,
    onBackToLogin: () -> Unit,
    onWhatsapp: () -> Unit,
) {
    // Copied into a local val so the null check below smart-casts it, which lets sentTo be passed
    // to Text as a non-null String.
    val sentTo = state.sentTo
    AuthPage(onBack = onBack) {
        if (sentTo == null) {
            // ── FORM ──
            Spacer(Modifier.height(40.dp))
            AuthIconTile(Icons.Outlined.Lock, Gold500)
            Spacer(Modifier.height(28.dp))
            AuthTitle("Recupera tu", "contraseña")
            Text(
                text = "Escribe el correo de tu inscripción.\n" +
                    "Te enviaremos un enlace para crear una nueva.",
                style = MaterialTheme.typography.bodyMedium,
                color = TextSecondary,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 10.dp),
            )
            Spacer(Modifier.height(28.dp))
            JalmeTraTextField(
                value = state.email,
                onValueChange = onEmailChange,
                label = "Correo de inscripción",
                leadingIcon = Icons.Outlined.MailOutline,
                modifier = Modifier.fillMaxWidth(),
                error = state.error,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Send,
                ),
                keyboardActions = KeyboardActions(onSend = { onSend() }),
            )
            Spacer(Modifier.height(20.dp))
            // Disabled while the email is empty or whitespace only. While isSubmitting is true,
            // the button shows its loading state.
            GoldPillButton(
                text = "Enviar enlace",
                onClick = onSend,
                large = true,
                enabled = state.email.isNotBlank(),
                loading = state.isSubmitting,
            )
            Spacer(Modifier.height(14.dp))
            WhatsappHelpLine(question = "¿Ya no usas ese correo?", onClick = onWhatsapp)
        } else {
            // ── SENT ──
            Spacer(Modifier.height(64.dp))
            AuthIconTile(Icons.Outlined.MailOutline, SentGreen)
            Spacer(Modifier.height(30.dp))
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.ExtraBold)) {
                        append("Revisa tu ")
                    }
                    withStyle(SpanStyle(color = Gold500, fontWeight = FontWeight.ExtraBold)) {
                        append("correo")
                    }
                },
                fontSize = 27.sp,
                textAlign = TextAlign.Center,
            )
            Text(
                text = "Enviamos un enlace a",
                style = MaterialTheme.typography.bodyMedium,
                color = TextSecondary,
                modifier = Modifier.padding(top = 10.dp),
            )
            Text(
                text = sentTo,
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            Steps(modifier = Modifier.padding(top = 22.dp))

            Spacer(Modifier.height(26.dp))
            GoldPillButton(
                text = "Volver a ingresar",
                onClick = onBackToLogin,
                large = true,
                icon = Icons.AutoMirrored.Outlined.Login,
            )

            Spacer(Modifier.height(14.dp))
            // Resend is allowed only when the countdown is exactly zero and no request is in
            // flight. For example, with secondsLeft 42 the label reads "Reenviar en 0:42" in the
            // secondary color, and taps are ignored.
            val canResend = state.secondsLeft == 0 && !state.isSubmitting
            val resendLabel = if (canResend) {
                "¿No llegó? Reenviar"
            } else {
                "¿No llegó? Reenviar en ${formatCountdown(state.secondsLeft)}"
            }
            // Modifier order matters here. clip comes before clickable so the ripple stays inside
            // the rounded corners, and padding comes after clickable so the 8dp padding is part of
            // the touch target.
            Text(
                text = resendLabel,
                color = if (canResend) Gold500 else TextSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(enabled = canResend, onClick = onResend)
                    .padding(horizontal = 8.dp, vertical = 8.dp),
            )

            // info and error are each shown only when non-null, and both can appear together below
            // the resend line.
            state.info?.let {
                Text(it, color = SentGreen, style = MaterialTheme.typography.bodySmall)
            }
            state.error?.let {
                Text(
                    it,
                    color = Danger,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Splits seconds into minutes and a two-digit seconds part. For example, 75 gives "1:15", 5 gives
 * "0:05" and 600 gives "10:00". Minutes are neither padded nor rolled into hours, so 3600 gives
 * "60:00".
 */
fun formatCountdown(seconds: Int): String {
    val m = seconds / 60
    val s = seconds % 60
    // padStart adds a zero only to single-digit seconds, so 9 becomes "09" while 10 stays "10".
    return "$m:${s.toString().padStart(2, '0')}"
}

/**
 * Draws the three fixed steps inside a rounded, bordered card. clip comes before background so the
 * fill stays inside the 18dp corners, and the border uses the same shape.
 */
@Composable
private fun Steps(modifier: Modifier = Modifier) {
    val steps = listOf(
        "Abre el correo de ACADEMIA NORTE",
        "Toca « Crear nueva contraseña »",
        "Vuelve aquí e ingresa",
    )
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Navy800)
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(18.dp))
            .padding(horizontal = 16.dp, vertical = 6.dp),
    ) {
        // The index i drives both the badge number (i + 1, so 1 to 3) and whether a divider
        // follows the row.
        steps.forEachIndexed { i, s ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 26dp circle is clipped before the gradient background, so the gradient fills
                // only the round badge.
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .clip(CircleShape)
                        .background(GoldGradient),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = (i + 1).toString(),
                        color = Navy950,
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = 13.sp,
                    )
                }
                Spacer(Modifier.width(12.dp))
                Text(s, style = MaterialTheme.typography.bodyMedium)
            }
            // Dividers go only between rows. Three steps give two dividers, and none follows the
            // last step.
            if (i < steps.lastIndex) {
                HorizontalDivider(
                    color = Color(0x333A66BE),
                )
            }
        }
    }
}
