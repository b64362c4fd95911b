/*
 * Provides shared Compose widgets for the app's screens: a themed single-line text field, a square
 * back button, a gold label chip and an audience chip. The text field takes its border from two
 * inputs, the caller's error message and a focus flag it reads from its own interaction source,
 * and shows that message below the field. AudienceChip picks its colors and icon by whether the
 * audience is ALL and takes its text from the PostAudience.label extension. The only remembered
 * state is the text field's password visibility and interaction source.
 */
package cl.jalmetra.chile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.School
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.jalmetra.chile.domain.model.PostAudience
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.TextSecondary

import java.util.Locale

/**
 * FieldShape is used for both the outer border and the TextField's own shape, so both outline the
 * same corners. FieldBackground fills all four container states, so the fill never changes on
 * focus, disable or error.
 */
private val FieldShape = RoundedCornerShape(14.dp)
private val FieldBorder = Color(0x4D7896DC)
private val FieldBackground = Color(0xA60A1433)

@Composable
fun JalmeTraTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    leadingIcon: ImageVector,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    error: String? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    enabled: Boolean = true,
) {
    // rememberSaveable keeps the visibility choice across configuration changes, and it starts
    // hidden. It affects the field only when isPassword is true. If the caller also passes a
    // trailingIcon, no toggle is shown, so a password field stays masked.
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    // The same remembered source is handed to the TextField so its focus can be observed here. A
    // new instance on each recomposition would lose the focus state.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()

    // An error outranks focus, so a focused field with an error still gets the Danger border.
    val borderColor = when {
        error != null -> Danger.copy(alpha = 0.85f)
        focused -> Gold500.copy(alpha = 0.85f)
        else -> FieldBorder
    }

    Column(modifier = modifier) {
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (focused && error == null) {
                        // The halo appears only when the field is focused with no error. A 4dp
                        // translucent gold ring with 16dp corners is drawn first, and the 2dp
                        // padding then insets the 14dp-cornered border inside it.
                        Modifier
                            .border(4.dp, Gold500.copy(alpha = 0.14f), RoundedCornerShape(16.dp))
                            .padding(2.dp)
                    } else {
                        // The empty Modifier leaves the chain unchanged, so unfocused or errored
                        // fields get only the single border.
                        Modifier
                    },
                )
                .border(if (focused) 1.5.dp else 1.dp, borderColor, FieldShape),
            enabled = enabled,
            textStyle = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
            label = {
                Text(
                    text = label,
                    fontWeight = FontWeight.SemiBold,
                )
            },
            leadingIcon = {
                Icon(
                    imageVector = leadingIcon,
                    contentDescription = null,
                    modifier = Modifier.size(21.dp),
                    tint = Gold500,
                )
            },
            trailingIcon = trailingIcon ?: if (isPassword) {
                {
                    // Tapping flips passwordVisible, which switches both this icon and the
                    // visualTransformation below between masked and plain text.
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        Icon(
                            imageVector = if (passwordVisible) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                            contentDescription = if (passwordVisible) "Ocultar contraseña" else "Mostrar contraseña",
                            tint = TextSecondary,
                        )
                    }
                }
            } else {
                // A non-password field without a caller icon gets no trailing slot at all.
                null
            },
            isError = error != null,
            visualTransformation = if (isPassword && !passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            interactionSource = interactionSource,
            shape = FieldShape,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = FieldBackground,
                unfocusedContainerColor = FieldBackground,
                disabledContainerColor = FieldBackground,
                errorContainerColor = FieldBackground,
                cursorColor = Gold500,
                errorCursorColor = Gold500,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent,
                errorTrailingIconColor = TextSecondary,
                focusedLabelColor = TextSecondary,
                unfocusedLabelColor = TextSecondary,
                errorLabelColor = TextSecondary,
            ),
        )
        // Any non-null error counts, including an empty string: error = "" still turns the border
        // red, sets isError and adds an empty Text below the field.
        if (error != null) {
            Text(
                text = error,
                color = Danger,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 6.dp, top = 5.dp),
            )
        }
    }
}

/** Botón cuadrado con flecha para volver atrás. */
@Composable
fun BackSquareButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The Box draws the 40dp rounded square. clip comes before background so the fill follows the
    // 12dp corners. The border repeats the same shape.
    Box(
        modifier = modifier
            .size(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0x12FFFFFF))
            .border(1.dp, Color(0x1FFFFFFF), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // The IconButton inside the Box handles the click and is centered by contentAlignment.
        IconButton(onClick = onClick) {
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Volver", tint = Color.White)
        }
    }
}

/** Etiqueta dorada con el texto en mayúsculas. */
@Composable
fun GoldChip(text: String, modifier: Modifier = Modifier) {
    // Locale.ROOT makes the uppercasing independent of the device language. For example, "i"
    // becomes "I" even under a Turkish locale, where it would otherwise become a dotted capital.
    // maxLines = 1 keeps the chip to one line.
    Text(
        text = text.uppercase(Locale.ROOT),
        modifier = modifier
            .clip(RoundedCornerShape(7.dp))
            .background(GoldGradient)
            .padding(horizontal = 9.dp, vertical = 4.dp),
        color = Navy950,
        fontSize = 10.5.sp,
        fontWeight = FontWeight.ExtraBold,
        letterSpacing = 0.6.sp,
        lineHeight = 13.sp,
        maxLines = 1,
    )
}

/**
 * These accents color the icon and the text. The separate tint chosen in AudienceChip is used only
 * at low alpha for the background and border.
 */
private val AllGreen = Color(0xFF4ADE80)
private val PromoBlue = Color(0xFF8DB4FF)

/** Indicador de audiencia de un aviso. */
@Composable
fun AudienceChip(audience: PostAudience, modifier: Modifier = Modifier, detailed: Boolean = false) {
    // Only ALL is checked, so every other audience value gets the blue accent, the school icon and
    // the "Tu promoción" text.
    val isAll = audience == PostAudience.ALL
    val accent = if (isAll) AllGreen else PromoBlue
    val tint = if (isAll) Color(0xFF00C851) else Color(0xFF508CFF)
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(tint.copy(alpha = 0.13f))
            .border(1.dp, tint.copy(alpha = 0.38f), RoundedCornerShape(50))
            .padding(start = 7.dp, end = 9.dp, top = 3.dp, bottom = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Icon(
            imageVector = if (isAll) Icons.Outlined.Groups else Icons.Outlined.School,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = accent,
        )
        Text(
            text = audience.label(detailed = detailed),
            color = accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp,
            maxLines = 1,
        )
    }
}

fun PostAudience.label(detailed: Boolean = false): String = when {
    this == PostAudience.ALL && detailed -> "Para todos los estudiantes"
    this == PostAudience.ALL -> "Para todos"
    else -> "Tu promoción"
}
