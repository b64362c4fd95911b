/*
 * Shows the newsletter sign-up UI in two forms: a dialog that opens when the view model raises its
 * popup flag, and an inline card that stays visible until the student has subscribed. Both entry
 * points collect NewsletterViewModel.state and bind the model's callbacks into a NewsletterActions
 * bundle through newsletterActions. The stateless content composables can therefore also be driven
 * with explicit state. Both forms render NewsletterFields for name, email and submit, then switch
 * to DoneContent once state.isDone is true. The spinning pack, badge, perks and the goldCard
 * surface are private decoration that keeps no state apart from infinite animations.
 */
package cl.jalmetra.chile.ui.newsletter

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.LocalOffer
import androidx.compose.material.icons.outlined.MarkEmailRead
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PictureAsPdf
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cl.jalmetra.chile.R
import cl.jalmetra.chile.ui.components.BrandLogo
import cl.jalmetra.chile.ui.components.GoldPillButton
import cl.jalmetra.chile.ui.components.JalmeTraTextField
import cl.jalmetra.chile.ui.components.LogoGlow
import cl.jalmetra.chile.ui.components.GoldGradient
import cl.jalmetra.chile.ui.theme.*

/** Fondo degradado de las tarjetas del boletín. */
private val CardBrush = Brush.linearGradient(
    listOf(Color(0xFF223E8C), Navy700, Navy800, Navy950),
)

/** Borde dorado de las tarjetas del boletín. */
private val GoldBorder = Brush.linearGradient(
    listOf(
        Gold400.copy(alpha = 0.9f),
        Gold500.copy(alpha = 0.25f),
        Gold500.copy(alpha = 0.8f),
    ),
)

// ── UI ──────────────────────────────────────────────────────────────────────

/**
 * Agenda la aparición del popup del boletín y, cuando toca, lo muestra en
 * un diálogo. Mientras [enabled] sea `false` no muestra nada.
 */
@Composable
fun NewsletterPopupHost(
    enabled: Boolean,
    model: NewsletterViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so a
    // state change that arrives in the background appears on return.
    val state by model.state.collectAsStateWithLifecycle()

    // Keyed on Unit, this runs once each time the host enters composition, not on recomposition.
    // Because the key is not enabled, scheduling also happens while enabled is false; only the
    // display is gated below.
    LaunchedEffect(Unit) { model.schedulePopup() }

    // Both conditions must hold. If enabled turns false while the popup is visible, the dialog
    // leaves composition without calling dismissPopup, so popupVisible stays true and the dialog
    // returns when enabled becomes true again.
    if (!state.popupVisible || !enabled) return

    // A back press or a tap outside routes to dismissPopup, the same path as the close button and
    // "Más tarde". Turning off the platform width lets the content size itself, and
    // NewsletterPopupContent caps it at 440dp.
    Dialog(
        onDismissRequest = model::dismissPopup,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The box must fill the window so that imePadding can shrink the area and the centred card
        // rises above the keyboard.
        Box(
            modifier = Modifier
                .fillMaxSize()
                // El popup sube con el teclado.
                .imePadding(),
            contentAlignment = Alignment.Center,
        ) {
            // The actions are rebuilt from the model on every composition of this block; they are
            // plain method references to the view model.
            NewsletterPopupContent(state, newsletterActions(model))
        }
    }
}

/** Cableado de acciones hacia el ViewModel (compartido por popup y tarjeta). */
private fun newsletterActions(model: NewsletterViewModel) = NewsletterActions(
    onNameChange = model::onNameChange,
    onEmailChange = model::onEmailChange,
    onSubmit = model::submit,
    onDismiss = model::dismissPopup,
)

/**
 * Contenido del popup del boletín: el formulario de inscripción o, una vez
 * inscrito, la confirmación.
 */
@Composable
fun NewsletterPopupContent(state: NewsletterUiState, actions: NewsletterActions) {
    // Si el teclado achica la pantalla, el contenido se desplaza.
    Column(
        modifier = Modifier
            .padding(horizontal = 18.dp, vertical = 24.dp)
            .widthIn(max = 440.dp)
            .fillMaxWidth()
            .goldCard(28.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
            // verticalScroll comes after goldCard in the outer chain, so the gold frame stays
            // fixed and only its contents scroll when the keyboard shrinks the space. The close
            // button is aligned to the top-end corner of this Box and overlaps the padded column
            // rather than taking a row of its own.
            Box(modifier = Modifier.fillMaxWidth()) {
                CloseButton(
                    onClick = actions.onDismiss,
                    modifier = Modifier.align(Alignment.TopEnd).padding(10.dp),
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 22.dp, end = 22.dp, top = 22.dp, bottom = 18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Inside the lambda the code branches on done, not on state.isDone, so the
                    // outgoing side keeps drawing its old branch while it fades out during the
                    // crossfade.
                    AnimatedContent(
                        targetState = state.isDone,
                        transitionSpec = { fadeIn() togetherWith fadeOut() },
                        label = "newsletter",
                    ) { done ->
                        if (done) {
                            // "Continuar" reuses onDismiss, so finishing and closing take the same
                            // path to dismissPopup.
                            DoneContent(name = state.name, onContinue = actions.onDismiss)
                        } else {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // The popup draws the pack at 150dp, and the inline card uses
                                // 104dp.
                                RotatingPack(size = 150.dp)
                                Spacer(Modifier.height(14.dp))
                                GiftBadge()
                                Spacer(Modifier.height(10.dp))
                                Text(
                                    text = "Recibe gratis cada semana nuestros consejos",
                                    color = Color.White,
                                    style = MaterialTheme.typography.headlineSmall,
                                    textAlign = TextAlign.Center,
                                )
                                Spacer(Modifier.height(8.dp))
                                Text(
                                    text = "Deja tu nombre y tu correo: cada semana te enviamos un consejo de informática, una guía PDF de regalo y las mejores ofertas del Pack.",
                                    color = TextSecondary,
                                    style = MaterialTheme.typography.bodyMedium,
                                    textAlign = TextAlign.Center,
                                )
                                Spacer(Modifier.height(16.dp))
                                PerkRow()
                                Spacer(Modifier.height(16.dp))
                                // The fields and the submit button are shared with the card, so
                                // validation and error display look the same in both places.
                                NewsletterFields(state = state, actions = actions)
                                Spacer(Modifier.height(6.dp))
                                // clip comes before clickable so the ripple is rounded. padding
                                // comes after clickable so the whole padded area, not just the
                                // glyphs, accepts the tap.
                                Text(
                                    text = "Más tarde",
                                    color = TextSecondary,
                                    style = MaterialTheme.typography.labelLarge,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        .clickable(onClick = actions.onDismiss)
                                        .padding(horizontal = 12.dp, vertical = 8.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
}

/**
 * Tarjeta para integrar dentro de una pestaña: una tarjeta dorada con el
 * formulario y el pack rotando. No se muestra si el estudiante ya se
 * inscribió.
 */
@Composable
fun NewsletterCard(
    modifier: Modifier = Modifier,
    model: NewsletterViewModel = hiltViewModel(),
) {
    // Both this card and the popup host obtain a model through hiltViewModel, so the two share one
    // instance only when they resolve to the same ViewModelStoreOwner.
    val state by model.state.collectAsStateWithLifecycle()
    // The card disappears only when alreadySubscribed is true. After a submission with
    // alreadySubscribed still false, it stays and shows the confirmation through isDone.
    if (state.alreadySubscribed) return
    NewsletterCardContent(state = state, actions = newsletterActions(model), modifier = modifier)
}

/**
 * Tarjeta del boletín con estado explícito; la versión autocontenida
 * [NewsletterCard] la usa.
 */
@Composable
fun NewsletterCardContent(
    state: NewsletterUiState,
    actions: NewsletterActions,
    modifier: Modifier = Modifier,
) {
    // padding follows goldCard, so the 18dp is inner spacing inside the gold frame, and the
    // caller's modifier applies outside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .goldCard(24.dp)
            .padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
            // The card has no dismiss action, so onContinue is null and DoneContent leaves out its
            // "Continuar" button. return@Column then ends this content lambda early so nothing
            // else renders.
            if (state.isDone) {
                DoneContent(
                    name = state.name,
                    onContinue = null,
                )
                return@Column
            }
            // The text column has weight(1f), so it takes whatever width remains after the fixed
            // pack (104dp × 0.95 ≈ 99dp wide) and the 8dp spacer.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        BrandLogo(34.dp, Modifier, LogoGlow.NONE, 1.5.dp)
                        Spacer(Modifier.width(8.dp))
                        GiftBadge()
                    }
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = "Consejos y ofertas cada semana",
                        color = Color.White,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Un consejo útil, una guía PDF de regalo y las ofertas del Pack, directo en tu correo.",
                        color = TextSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.width(8.dp))
                RotatingPack(size = 104.dp)
            }
            Spacer(Modifier.height(14.dp))
            NewsletterFields(state = state, actions = actions)
        }
}

/**
 * Los campos (nombre, correo, "Quiero inscribirme gratis") compartidos
 * por el popup grande y la tarjeta. Cableados vía [NewsletterActions].
 */
@Composable
private fun NewsletterFields(
    state: NewsletterUiState,
    actions: NewsletterActions,
) {
    // Focus is cleared before every submit, from both the IME action and the button, so the
    // keyboard closes and an active field loses focus before the request starts.
    val focusManager = LocalFocusManager.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Both fields are disabled while isSending, so the values cannot change during a request.
        // ImeAction.Next moves focus on to the email field.
        JalmeTraTextField(
            value = state.name,
            onValueChange = actions.onNameChange,
            label = "Tu nombre",
            leadingIcon = Icons.Outlined.Person,
            error = state.nameError,
            enabled = !state.isSending,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Next,
            ),
        )
        // ImeAction.Send triggers onSend, which runs the same clear-focus-then-submit sequence as
        // the button below.
        JalmeTraTextField(
            value = state.email,
            onValueChange = actions.onEmailChange,
            label = "Tu correo electrónico",
            leadingIcon = Icons.Outlined.Email,
            error = state.emailError,
            enabled = !state.isSending,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Send,
            ),
            keyboardActions = KeyboardActions(
                onSend = {
                    focusManager.clearFocus()
                    actions.onSubmit()
                },
            ),
        )
        // The general error appears between the fields and the button only when it is non-null.
        // Per-field errors go to each field through nameError and emailError.
        state.error?.let {
            Text(
                text = it,
                color = Danger,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Spacer(Modifier.height(2.dp))
        // The button shows progress through loading = isSending, while its enabled flag is fixed
        // at true.
        GoldPillButton(
            text = "Quiero inscribirme gratis",
            onClick = {
                focusManager.clearFocus()
                actions.onSubmit()
            },
            icon = Icons.Rounded.Send,
            enabled = true,
            loading = state.isSending,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Outlined.Lock,
                contentDescription = null,
                tint = TextSecondary,
                modifier = Modifier.size(13.dp),
            )
            Spacer(Modifier.width(5.dp))
            Text(
                text = "Sin spam. Te das de baja con un clic.",
                color = TextSecondary,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Shows the success confirmation with a glowing check-mail badge, a greeting and, when onContinue
 * is non-null, a button that calls it. The popup passes onDismiss here, and the card passes null.
 */
@Composable
private fun DoneContent(name: String, onContinue: (() -> Unit)?) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // drawBehind comes before clip in the chain, so the green glow, with a radius equal to the
        // full 72dp side, is not cut by the circular clip and spreads past the badge.
        Box(
            modifier = Modifier
                .size(72.dp)
                .drawBehind {
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(Success.copy(alpha = 0.35f), Color.Transparent),
                        ),
                        radius = size.minDimension,
                    )
                }
                .clip(CircleShape)
                .background(Success.copy(alpha = 0.18f))
                .border(2.dp, Success, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Outlined.MarkEmailRead,
                contentDescription = null,
                tint = Success,
                modifier = Modifier.size(34.dp),
            )
        }
        Spacer(Modifier.height(14.dp))
        // The greeting uses only the first word of the trimmed name. "  Ana María " becomes "Ana
        // María", then "Ana", which gives "¡Gracias, Ana!". A blank name trims to "",
        // substringBefore returns that unchanged, and the text falls back to "¡Gracias!".
        Text(
            text = name.trim().substringBefore(' ').let {
                if (it.isNotBlank()) "¡Gracias, $it!" else "¡Gracias!"
            },
            color = Color.White,
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "Ya estás inscrito. Pronto recibirás en tu correo nuestro primer e-mail con tu guía de regalo.",
            color = TextSecondary,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        if (onContinue != null) {
            Spacer(Modifier.height(18.dp))
            GoldPillButton(text = "Continuar", onClick = onContinue, enabled = true)
        }
    }
}

// ── Pack rotante ────────────────────────────────────────────────────────────

/**
 * Pack girando: voltereta 3D de la foto del pack
 * (`res/drawable/pack_bureautique`) con bamboleo vertical y sombra que
 * pulsa. Cuando el pack gira de espaldas muestra el dorso con la marca.
 */
@Composable
private fun RotatingPack(size: Dp) {
    // A single infinite transition drives both the spin and the bob. The two run on separate
    // periods, so their phases drift against each other.
    val transition = rememberInfiniteTransition(label = "pack")
    // Linear easing keeps the spin speed constant over each 6000 ms turn. On restart the angle
    // jumps from 360 to 0, which is the same orientation, so the loop has no visible jump.
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 6000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "angle",
    )
    // bob eases from 0 to 1 over 1800 ms and then reverses, so one full rise and fall takes 3600
    // ms.
    val bob by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1800),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "float",
    )

    // The back is shown for angles strictly between 90 and 270, the half-turn where the front
    // faces away. For example, 120 shows the back and 80 shows the front.
    val showBack = angle > 90f && angle < 270f
    Box(
        modifier = Modifier
            .size(size * 0.95f, size)
            .drawBehind {
                // Halo dorado de fondo.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(Gold500.copy(alpha = 0.35f), Color.Transparent),
                        center = center,
                        radius = this.size.minDimension * 0.62f,
                    ),
                    radius = this.size.minDimension * 0.62f,
                )
                // Sombra que pulsa al "levantarse" el pack.
                val shadowW = this.size.width * (0.55f + bob * 0.10f)
                // The shadow width runs from 0.55 to 0.65 of the box width as bob goes from 0 to
                // 1. For size 150dp the box is 142.5dp wide, so the shadow spans about 78dp to
                // 93dp. It is centred through topLeft.x = (width − shadowW) / 2 and fills the
                // bottom 92%–100% of the height.
                drawOval(
                    brush = Brush.radialGradient(
                        colors = listOf(Color.Black.copy(alpha = 0.45f), Color.Transparent),
                        center = Offset(this.size.width / 2f, this.size.height * 0.96f),
                        radius = shadowW / 2f,
                    ),
                    topLeft = Offset((this.size.width - shadowW) / 2f, this.size.height * 0.92f),
                    size = Size(shadowW, this.size.height * 0.08f),
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // Un solo layer animado: voltereta 3D con perspectiva + bamboleo.
        val flipModifier = Modifier.graphicsLayer {
            // Subtracting 180 turns the back face toward the camera. At 120 the back is drawn at
            // −60. The swap happens at 90 and 270, where both faces are edge-on, so the change of
            // face cannot be seen.
            rotationY = if (showBack) angle - 180f else angle
            // cameraDistance is scaled by density so the perspective looks the same across screen
            // densities. A smaller value would distort the pack sharply near edge-on.
            cameraDistance = 14f * density
            // The lift is upward, reaching −6dp at bob = 1, and it rises while the shadow widens.
            translationY = -6.dp.toPx() * bob
        }
        if (showBack) {
            // Dorso (de espaldas): caja del Pack con la marca.
            Box(
                modifier = flipModifier
                    .size(size * 0.66f, size * 0.78f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        Brush.verticalGradient(listOf(Navy700, Navy950))
                    )
                    .border(1.5.dp, Gold500, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    BrandLogo(size * 0.34f, Modifier, LogoGlow.NONE, 1.5.dp)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = "ACME\nDIGITAL",
                        color = Gold500,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.ExtraBold,
                        lineHeight = 11.sp,
                        textAlign = TextAlign.Center,
                        letterSpacing = 1.sp,
                    )
                }
            }
        } else {
            // Frente: foto del pack.
            Image(
                painter = painterResource(R.drawable.pack_bureautique),
                contentDescription = "Pack Bureautique ACME DIGITAL",
                modifier = flipModifier.height(size * 0.86f),
            )
        }
    }
}

/**
 * A pill-shaped gold badge with dark text, used at the top of both the popup and the card.
 */
@Composable
private fun GiftBadge() {
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(GoldGradient)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "GRATIS · CADA SEMANA",
            color = Navy950,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.sp,
        )
    }
}

/**
 * Three perks with equal weight, each taking one third of the width after the two 8dp gaps. The \n
 * in each label forces a two-line layout.
 */
@Composable
private fun PerkRow() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Perk(Icons.Outlined.Lightbulb, "Un consejo\nútil", Modifier.weight(1f))
        Perk(Icons.Outlined.PictureAsPdf, "Guía PDF\nde regalo", Modifier.weight(1f))
        Perk(Icons.Outlined.LocalOffer, "Ofertas\ndel Pack", Modifier.weight(1f))
    }
}

/**
 * Each perk is a translucent tile with an icon in a tinted circle above a centred label. The icon
 * has a null contentDescription because the label already names the perk.
 */
@Composable
private fun Perk(icon: ImageVector, text: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White.copy(alpha = 0.06f))
            .border(1.dp, CardBorder, RoundedCornerShape(14.dp))
            .padding(horizontal = 6.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(Gold500.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = Gold400,
                modifier = Modifier.size(18.dp),
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(
            text = text,
            color = Color(0xFFDCE3F5),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
        )
    }
}

/**
 * A 36dp circular tap target. The "Cerrar" content description gives screen readers a label for
 * the otherwise text-less icon.
 */
@Composable
private fun CloseButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.08f))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "Cerrar",
            tint = Color.White,
            modifier = Modifier.size(20.dp),
        )
    }
}

/** Superficie dorada reutilizada por las tarjetas del boletín. */
private fun Modifier.goldCard(radius: Dp): Modifier = this
    .clip(RoundedCornerShape(radius))
    .background(CardBrush)
    .drawBehind {
        // The glow's radius is 60% of the width and its centre sits at the top edge, 90% across.
        // For a 400px card, r = 240, so the glow spans x from 120 to 600. Because it draws after
        // clip and background, it is cut to the rounded shape and lies between the gradient fill
        // and the border.
        val r = size.width * 0.6f
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(Gold500.copy(alpha = 0.22f), Color.Transparent),
                center = Offset(size.width * 0.9f, 0f),
                radius = r,
            ),
            radius = r,
            center = Offset(size.width * 0.9f, 0f),
        )
    }
    .border(1.2.dp, GoldBorder, RoundedCornerShape(radius))
