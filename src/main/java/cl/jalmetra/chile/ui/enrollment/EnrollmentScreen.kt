/*
 * Renders the enrollment flow for one offering, driven entirely by EnrollmentViewModel: the screen
 * collects its state, shows a loading or error box, and otherwise shows the offering card followed
 * by either the student form or the email-code step. Every edit sends a full copy of the form to
 * onFormChange, so the view model owns all values and errors and this code only reflects them.
 * One-shot effects travel separately from state; an OpenPayment effect hands the payment URL and
 * commerce order to onPaid. The top bar's back action depends on the step: in the code step it
 * returns to the form instead of leaving the screen.
 */
package cl.jalmetra.chile.ui.enrollment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.domain.validation.FormField
import cl.jalmetra.chile.ui.catalogue.OfferingCard
import cl.jalmetra.chile.ui.components.ErrorBox
import cl.jalmetra.chile.ui.components.LoadingBox
import cl.jalmetra.chile.ui.components.PrimaryButton
import cl.jalmetra.chile.ui.components.SectionCard

/**
 * Entry composable; the view model is obtained from Hilt by default, and the caller supplies
 * navigation for going back and for opening payment.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnrollmentScreen(
    onBack: () -> Unit,
    onPaid: (String, String) -> Unit,
    model: EnrollmentViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new state value triggers recomposition.
    val state by model.state.collectAsStateWithLifecycle()

    // Keyed on Unit, so the effect collector starts once when the screen enters composition and is
    // not restarted on recomposition; it is cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        model.effects.collect { effect ->
            when (effect) {
                is EnrollmentEffect.OpenPayment -> onPaid(effect.paymentUrl, effect.commerceOrder)
            }
        }
    }

    // The title and back arrow both follow the step, so in EMAIL_CODE the arrow calls backToForm
    // and the user stays on this screen.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        when(state.step) {
                            EnrollmentStep.EMAIL_CODE -> "Confirme su correo"
                            else -> "Inscripción"
                        },
                    )
                },
                navigationIcon = {
                    IconButton(onClick = if(state.step == EnrollmentStep.EMAIL_CODE) model::backToForm else onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver")
                    }
                },
            )
        },
    ) { padding ->
        val offering = state.offering
        // Order matters: isLoading wins even if an offering is already present, and a null
        // offering shows state.error or a default message, with retry simply navigating back.
        when {
            state.isLoading -> LoadingBox(modifier = Modifier.padding(padding))
            offering == null -> ErrorBox(
                message = state.error ?: "Formación no disponible.",
                onRetry = onBack,
                modifier = Modifier.padding(padding),
            )
            else -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .imePadding()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The offering summary stays visible above both steps.
                SectionCard(title = offering.title) { OfferingCard(offering = offering) }

                when (state.step) {
                    EnrollmentStep.EMAIL_CODE -> EmailCodeContent(state, model)
                    EnrollmentStep.FORM -> EnrollmentFormContent(state, model)
                }

            }

        }
    }
}

// Formulario con los datos del estudiante.
@Composable
private fun EnrollmentFormContent(state: EnrollmentUiState, model: EnrollmentViewModel) {
    // Each field callback copies the form captured at this composition with one property changed,
    // so the latest state must be recomposed before the next edit is applied.
    val form = state.form
    val errors = state.fieldErrors
    EnrollmentTextField("Nombre completo", form.name, errors[FormField.NAME]) {
        model.onFormChange(form.copy(name = it))
    }
    EnrollmentTextField("Correo electrónico", form.email, errors[FormField.EMAIL], KeyboardType.Email) {
        model.onFormChange(form.copy(email = it))
    }
    // The RUT field is hidden only when rules are loaded and requireRut is false; while rules is
    // null it is shown, since null ?: true gives true.
    if (state.rules?.requireRut ?: true) {
        EnrollmentTextField("RUT (ej. 12.345.678-5)", form.rut, errors[FormField.RUT]) {
            model.onFormChange(form.copy(rut = it))
        }
    }
    EnrollmentTextField("Teléfono", form.phone, errors[FormField.PHONE], KeyboardType.Phone) {
        model.onFormChange(form.copy(phone = it))
    }
    EnrollmentTextField("Dirección", form.address, errors[FormField.ADDRESS]) {
        model.onFormChange(form.copy(address = it))
    }
    // Birth date never shows an error because null is passed as its error.
    EnrollmentTextField("Fecha de nacimiento (opcional, dd-mm-aaaa)", form.birthDate, null) {
        model.onFormChange(form.copy(birthDate = it))
    }
    EnrollmentTextField("Contraseña para la aplicación", form.password, errors[FormField.PASSWORD], KeyboardType.Password, isPassword = true) {
        model.onFormChange(form.copy(password = it))
    }
    EnrollmentTextField("Repite la contraseña", form.passwordConfirmation, errors[FormField.PASSWORD_CONFIRMATION], KeyboardType.Password, isPassword = true) {
        model.onFormChange(form.copy(passwordConfirmation = it))
    }

    // The rules card appears only for non-null, non-blank text; heightIn(max = 240.dp) plus its
    // own scroll keeps long rules scrolling inside the card within the outer scrolling column.
    state.rules?.rulesText?.takeIf(String::isNotBlank)?.let { rulesText ->
        SectionCard(title = "Reglamento de inscripción") {
            Text(
                text = rulesText,
                modifier = Modifier.heightIn(max = 240.dp).verticalScroll(rememberScrollState()),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            checked = form.acceptRules,
            onCheckedChange = { model.onFormChange(form.copy(acceptRules = it)) },
        )
        Text("Acepto el reglamento de inscripción de ACADEMIA EJEMPLO")
    }
    // Checkbox has no error state, so a RULES error is shown as a separate error-colored line
    // under it.
    errors[FormField.RULES]?.let {
        Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            checked = form.saveCard,
            onCheckedChange = { model.onFormChange(form.copy(saveCard = it)) },
        )
        Column {
            Text("Guardar mi tarjeta para pagar mis cuotas en un clic")
            Text(
                "Tu tarjeta queda guardada de forma segura en Flow. Sin marcar, puedes pagar con cualquier medio de Flow.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    // General errors not tied to a field appear just above the submit button.
    state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }

    // isBusy puts the button into its loading state while the view model works on the submission.
    PrimaryButton("Continuar", onClick = model::submitForm, isLoading = state.isBusy)
}

// Paso de verificación del código enviado por correo.
@Composable
private fun EmailCodeContent(state: EnrollmentUiState, model: EnrollmentViewModel) {
    // The email is trimmed for display only; the stored form value is left as typed.
    Text(
        text = "Enviamos un código de 6 dígitos a ${state.form.email.trim()}. Escríbelo para continuar al pago.",
        style = MaterialTheme.typography.bodyLarge,
    )
    // No length or digit filtering happens here, so every keystroke goes to onCodeChange and any
    // limit is applied there; NumberPassword only selects a numeric keypad.
    OutlinedTextField(
        value = state.code,
        onValueChange = model::onCodeChange,
        modifier = Modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.headlineSmall.copy(
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        ),
        label = { Text("Código de verificación") },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Done,
        ),
        singleLine = true,
    )
    // Reuses state.error, so a message set during the form step can still appear here until the
    // view model clears it.
    state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    PrimaryButton(
        text = "Confirmar y pagar",
        onClick = model::verifyCode,
        isLoading = state.isBusy,
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Resending is disabled while busy to avoid overlapping requests, whereas going back to
        // the form stays enabled at all times.
        TextButton(onClick = model::resendCode, enabled = !state.isBusy) {
            Text("Reenviar el código")
        }
        Spacer(Modifier.size(8.dp))
        TextButton(onClick = model::backToForm) {
            Text("Cambiar los datos")
        }
    }
}

/**
 * Shared single-line field: a non-null error both sets isError and becomes the supporting text,
 * and a null error removes both; ImeAction.Next only sets the keyboard button, since no
 * keyboardActions are given.
 */
@Composable
private fun EnrollmentTextField(
    label: String,
    value: String,
    error: String?,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    onValueChange: (String) -> Unit,
) {
    // Password fields mask their text with PasswordVisualTransformation while the value itself
    // stays plain in the form.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Next),
    )
}
