/*
 * Draws a two-step sign-in screen: a credentials form, then a verification-code form once the view
 * model's state holds a challenge token. LoginScreen collects LoginViewModel state and binds its
 * methods and the navigation callbacks into LoginContent, which keeps no state of its own and
 * picks the step from state.challengeToken alone. Back presses from the system and from the page
 * header both use that same test, so they return to credentials during the code step. The help
 * line opens WhatsApp through ContactViewModel with a prefilled message, and the footer is
 * supplied as a slot to AuthPage.
 */
package cl.jalmetra.chile.ui.auth

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material.icons.outlined.Pin
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.ui.components.BrandLogo
import cl.jalmetra.chile.ui.components.ContactViewModel
import cl.jalmetra.chile.ui.components.GoldPillButton
import cl.jalmetra.chile.ui.components.JalmeTraTextField
import cl.jalmetra.chile.ui.components.LogoGlow
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.TextSecondary

/** Login screen: INFO-TEC logo stamp, gold action pill and WhatsApp help line. */
@Composable
fun LoginScreen(
    onBack: () -> Unit,
    onForgotPassword: (String) -> Unit,
    /** Long-press the logo to open the teacher login. */
    onTeacherMode: () -> Unit,
    loginViewModel: LoginViewModel = hiltViewModel(),
    contactViewModel: ContactViewModel = hiltViewModel(),
) {
    // Each new LoginUiState emitted by the view model triggers recomposition, and collection
    // pauses while the lifecycle is below STARTED.
    val state by loginViewModel.state.collectAsStateWithLifecycle()
    // The context is read here during composition because the WhatsApp click lambda runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    // In the device-code step "back" returns to credentials.
    BackHandler(enabled = state.challengeToken != null) { loginViewModel.backToCredentials() }

    LoginContent(
        state = state,
        onBack = { if (state.challengeToken != null) loginViewModel.backToCredentials() else onBack() },
        onUsernameChange = loginViewModel::onUsernameChange,
        onPasswordChange = loginViewModel::onPasswordChange,
        onCodeChange = loginViewModel::onCodeChange,
        onLogin = loginViewModel::login,
        onVerify = loginViewModel::verifyCode,
        onBackToCredentials = loginViewModel::backToCredentials,
        onForgotPassword = { onForgotPassword(state.username.trim().takeIf { u -> '@' in u }.orEmpty()) },
        onWhatsapp = {
            contactViewModel.openWhatsapp(
                context,
                "Hola, soy estudiante de INFO-TEC CHILE y tengo problemas para ingresar a la app.",
            )
        },
        onTeacherMode = onTeacherMode,
    )
}

/**
 * All state and actions come in as parameters, so the same UI can be driven by any LoginUiState.
 * onTeacherMode defaults to a no-op for callers that don't offer teacher login.
 */
@Composable
internal fun LoginContent(
    state: LoginUiState,
    onBack: () -> Unit,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
    onLogin: () -> Unit,
    onVerify: () -> Unit,
    onBackToCredentials: () -> Unit,
    onForgotPassword: () -> Unit,
    onWhatsapp: () -> Unit,
    onTeacherMode: () -> Unit = {},
) {
    // The first two arguments are the back action and the footer slot. The trailing lambda is the
    // page body.
    AuthPage(onBack, { SecureFooter() }) {
        Spacer(Modifier.height(18.dp))

        // Brand stamp with the bright glow. Long-press opens the hidden teacher login.
        BrandLogo(
            logoSize = 104.dp,
            modifier = Modifier.pointerInput(Unit) { detectTapGestures(onLongPress = { onTeacherMode() }) },
            glow = LogoGlow.BRIGHT, borderWidth = 2.5.dp,
        )

        Spacer(Modifier.height(30.dp))
        AuthTitle(first = "Bienvenido a", highlight = "INFO-TEC CHILE")

        // A null challengeToken means the credentials step and a non-null token means the code
        // step. No other field switches the layout.
        if (state.challengeToken == null) {
            Subtitle("Ingresa con el correo de tu inscripción\no tu ID de estudiante")
            Spacer(Modifier.height(28.dp))
            // ImeAction.Next makes the keyboard action move focus on to the password field.
            JalmeTraTextField(
                value = state.username,
                onValueChange = onUsernameChange,
                label = "Correo o ID de estudiante",
                leadingIcon = Icons.Outlined.MailOutline,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
            )
            Spacer(Modifier.height(12.dp))
            // Pressing Done on the keyboard calls onLogin, the same action as the Ingresar button.
            JalmeTraTextField(
                value = state.password,
                onValueChange = onPasswordChange,
                label = "Contraseña",
                leadingIcon = Icons.Outlined.Lock,
                isPassword = true,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onLogin() }),
            )
            // Forgot-password link, aligned to the end.
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // align(CenterEnd) on the Text overrides the Box's TopStart default for this
                // child. The outer top padding sits outside the clipped click area, and the inner
                // padding enlarges the touch target around the text.
                Text(
                    text = "¿Olvidaste tu contraseña?",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(top = 6.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onForgotPassword)
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    color = Gold500,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // When there is no error, ErrorText emits nothing, so no gap is reserved above the
            // button.
            ErrorText(state.error)
            Spacer(Modifier.height(14.dp))
            // loading follows isSubmitting, so the button reflects an in-flight login request.
            GoldPillButton(
                text = "Ingresar",
                onClick = onLogin,
                enabled = true,
                loading = state.isSubmitting,
            )
        } else {
            // maskedEmail is taken straight from the state and interpolated as-is into the
            // subtitle.
            val mail = state.maskedEmail
            Subtitle(
                "Enviamos un código de 4 dígitos a $mail.\n" +
                    "Este teléfono quedará como dispositivo de confianza.",
            )
            Spacer(Modifier.height(28.dp))
            // NumberPassword shows a digit keyboard and hides the typed characters. Pressing Done
            // submits through onVerify, like the Verificar button.
            JalmeTraTextField(
                value = state.code,
                onValueChange = onCodeChange,
                label = "Código de verificación",
                leadingIcon = Icons.Outlined.Pin,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = { onVerify() }),
            )
            ErrorText(state.error)
            Spacer(Modifier.height(20.dp))
            GoldPillButton(
                text = "Verificar",
                onClick = onVerify,
                enabled = true,
                loading = state.isSubmitting,
            )
            // This is a third path back to the credentials step, alongside the system back handler
            // and the header back action.
            TextButton(onClick = onBackToCredentials, modifier = Modifier.padding(top = 6.dp)) {
                Text("Volver", color = TextSecondary)
            }
        }

        Spacer(Modifier.height(14.dp))
        // The help line sits outside the if/else, so it appears in both steps.
        WhatsappHelpLine(question = "¿Problemas para ingresar?", onClick = onWhatsapp)
    }
}

/**
 * This is the shared centered secondary-colour text used under the title in either step.
 */
@Composable
private fun Subtitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(top = 10.dp),
        color = TextSecondary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun ErrorText(error: String?) {
    // A null error means no error message is shown.
    if (error != null) {
        Text(error, color = Danger, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
    }
}

/**
 * SecureFooter is internal rather than private, so it can be passed as an AuthPage footer from
 * elsewhere in this package and module. Here it is the footer slot of the login page.
 */
@Composable
internal fun SecureFooter() {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
        // The contentDescription is null, so accessibility services skip the icon and rely on the
        // text beside it.
        Icon(Icons.Outlined.VerifiedUser, null, Modifier.size(15.dp), tint = Color(0xFF3DDC84))
        Spacer(Modifier.width(6.dp))
        Text("Conexión segura · Tus datos están protegidos", color = TextSecondary, fontSize = 12.sp)
    }
}
