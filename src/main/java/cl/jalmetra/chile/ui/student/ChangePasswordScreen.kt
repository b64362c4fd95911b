/*
 * Renders a password-change form from a view model's state and sends every edit and the submit
 * back through callbacks. ChangePasswordScreen collects the state flow with lifecycle awareness
 * and passes the view-model methods into the stateless ChangePasswordContent. When the state
 * reports done, it resets the view model and then calls onDone. The form has three password
 * fields, a four-segment strength meter and two rule checks, all worked out from the new password
 * through PasswordPolicy. Submitting, from either the button or the keyboard's Done key, is gated
 * by the state's canSubmit flag.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cl.jalmetra.chile.domain.validation.PasswordPolicy
import cl.jalmetra.chile.ui.components.BackSquareButton
import cl.jalmetra.chile.ui.components.GoldPillButton
import cl.jalmetra.chile.ui.components.JalmeTraTextField
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.TextSecondary
import cl.jalmetra.chile.ui.theme.Warning

/**
 * One green is shared by the filled strength bars, the passed rule checks and the tick that
 * appears when the confirmation matches.
 */
private val OkGreen = Color(0xFF3DDC84)

/**
 * Cambiar contraseña: pide la contraseña actual, la nueva y su confirmación. Cuando el cambio
 * termina, se reinicia el estado y se llama a [onDone].
 */
@Composable
fun ChangePasswordScreen(
    viewModel: ChangePasswordViewModel,
    onBack: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED, so the form does not react to
    // updates while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Once the change succeeds, clear the form and leave the screen.
    LaunchedEffect(state.done) {
        // The effect also runs on first composition and whenever done flips back to false, so this
        // check keeps those runs from resetting or navigating away.
        if (state.done) {
            viewModel.reset()
            onDone()
        }
    }
    // The method references are bound to this viewModel instance, so the content composable holds
    // no state and never touches the view model directly.
    ChangePasswordContent(
        state = state,
        onBack = onBack,
        onCurrentChange = viewModel::onCurrentChange,
        onNewChange = viewModel::onNewChange,
        onConfirmChange = viewModel::onConfirmChange,
        onSubmit = viewModel::submit,
        modifier = modifier,
    )
}

/**
 * Draws everything from one state snapshot, so each field shows only what the state holds and
 * typing has no visible effect until the caller updates the state.
 */
@Composable
fun ChangePasswordContent(
    state: ChangePasswordUiState,
    onBack: () -> Unit,
    onCurrentChange: (String) -> Unit,
    onNewChange: (String) -> Unit,
    onConfirmChange: (String) -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // imePadding comes before verticalScroll, so the scroll viewport shrinks above the keyboard
    // and the lower fields can still be scrolled into view. The system-bar paddings sit inside the
    // scroll, so they scroll with the content. Top padding is 0 because the 56dp header row
    // supplies the top spacing.
    Column(
        modifier = modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 24.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BackSquareButton(onClick = onBack)
            // End padding on the weighted title offsets the back button on the left, so the
            // centred text sits nearer the middle of the row than the middle of the leftover
            // space.
            Text(
                text = "Cambiar contraseña",
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 40.dp),
                style = MaterialTheme.typography.titleMedium,
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp, bottom = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // drawBehind comes before clip in the chain, so the glow is not clipped. Its radius
            // equals size.minDimension (76dp), which makes a 152dp circle that spreads past the
            // badge and fades from 25% gold to transparent.
            Box(
                modifier = Modifier
                    .size(76.dp)
                    .drawBehind {
                        drawCircle(
                            brush = Brush.radialGradient(
                                listOf(
                                    Gold500.copy(alpha = 0.25f),
                                    Color.Transparent,
                                ),
                                center = center,
                                radius = size.minDimension,
                            ),
                            radius = size.minDimension,
                        )
                    }
                    .clip(RoundedCornerShape(24.dp))
                    .background(
                        Brush.radialGradient(
                            listOf(
                                Color(0xFF2A4590),
                                Navy800,
                            ),
                        ),
                    )
                    .border(
                        width = 1.5.dp,
                        color = Gold500.copy(alpha = 0.6f),
                        shape = RoundedCornerShape(24.dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Outlined.VerifiedUser,
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                    tint = Gold500,
                )
            }
        }
        Text(
            text = "Por tu seguridad, escribe primero tu contraseña actual.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = TextSecondary,
            fontSize = 13.5.sp,
            textAlign = TextAlign.Center,
        )

        JalmeTraTextField(
            value = state.current,
            onValueChange = onCurrentChange,
            label = "Contraseña actual",
            leadingIcon = Icons.Outlined.Lock,
            isPassword = true,
            error = state.currentError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Next),
        )
        Spacer(Modifier.height(12.dp))
        JalmeTraTextField(
            value = state.new,
            onValueChange = onNewChange,
            label = "Nueva contraseña",
            leadingIcon = Icons.Outlined.Lock,
            isPassword = true,
            error = state.newError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Next),
        )
        // The meter and the rules below are recomputed from state.new on every recomposition, so
        // they follow each keystroke without any extra state.
        StrengthMeter(
            password = state.new,
            modifier = Modifier.padding(start = 4.dp, top = 10.dp, end = 4.dp),
        )
        Row(
            modifier = Modifier.padding(start = 4.dp, top = 6.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // These checks are for display only. Whether the form can be submitted depends on
            // state.canSubmit, not on these two results.
            Rule("8 caracteres o más", PasswordPolicy.hasMinLength(state.new))
            Rule("Letras y números", PasswordPolicy.hasLettersAndNumbers(state.new))
        }

        JalmeTraTextField(
            value = state.confirm,
            onValueChange = onConfirmChange,
            label = "Repetir nueva contraseña",
            leadingIcon = Icons.Outlined.Lock,
            isPassword = true,
            error = state.confirmError,
            trailingIcon = if (state.confirmMatches) {
                { Icon(Icons.Outlined.Check, contentDescription = null, tint = OkGreen) }
            } else {
                null
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = remember(state, onSubmit) {
                // The keyboard action cannot be disabled the way the button can, so it checks
                // canSubmit itself before calling onSubmit.
                KeyboardActions(onDone = { if (state.canSubmit) onSubmit() })
            },
        )

        // The submission error text is shown only when the state carries a non-null message.
        state.error?.let {
            Text(
                text = it,
                modifier = Modifier.padding(top = 10.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = Danger,
            )
        }

        Spacer(Modifier.height(20.dp))
        // Clicks go straight to onSubmit, with the enabled flag as the only gate on this path.
        GoldPillButton(
            text = "Guardar nueva contraseña",
            onClick = onSubmit,
            large = true,
            enabled = state.canSubmit,
            loading = state.isSubmitting,
            icon = Icons.Outlined.Check,
        )
    }
}

@Composable
private fun StrengthMeter(password: String, modifier: Modifier = Modifier) {
    // Strength picks a single colour for all filled bars and the label. 0 is transparent, 1 is
    // Danger, 2 is Warning and any higher value is OkGreen.
    val strength = PasswordPolicy.strength(password)
    val color = when (strength) {
        0 -> Color.Transparent
        1 -> Danger
        2 -> Warning
        else -> OkGreen
    }
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Bar i is filled when i < strength. For example, strength 2 fills bars 0 and 1 with
        // Warning and leaves bars 2 and 3 in faint white at 0x26 alpha. Any strength of 4 or more
        // fills all four bars.
        repeat(4) { i ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(5.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(if (i < strength) color else Color(0x26FFFFFF)),
            )
        }
        // The fixed 64dp width keeps the bars the same length whatever the label's length. At
        // strength 0 the transparent colour hides the label.
        Text(
            text = PasswordPolicy.strengthLabel(strength),
            modifier = Modifier
                .width(64.dp)
                .padding(start = 6.dp),
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
        )
    }
}

@Composable
private fun Rule(text: String, passed: Boolean) {
    // An unmet rule dims its icon to 60% of TextSecondary while its text stays at full
    // TextSecondary. A met rule turns both icon and text green.
    val iconColor = if (passed) OkGreen else TextSecondary.copy(alpha = 0.6f)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Outlined.Check, contentDescription = null, modifier = Modifier.size(14.dp), tint = iconColor)
        Spacer(Modifier.width(5.dp))
        Text(text = text, color = if (passed) OkGreen else TextSecondary, fontSize = 12.sp)
    }
}
