/*
 * Renders the detail page for one offering from the view model's state. It shows a loading box, an
 * error box with retry and a back button, or the full content. The content composable keeps the
 * chosen session index as saveable state. That index drives the key facts, the date picker and the
 * enrollment button, and it is passed to onEnroll with the offering id. A scroll state drives the
 * top bar, which turns solid and shows the title after 200dp of scrolling. The top-level functions
 * at the end turn taps into Android intents for maps, WhatsApp, sharing and plain URLs, and each
 * of them adds FLAG_ACTIVITY_NEW_TASK.
 */
package cl.jalmetra.chile.ui.catalogue

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.HourglassTop
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.core.SiteUrls
import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.core.formatDayMonth
import cl.jalmetra.chile.core.formatLongDate
import cl.jalmetra.chile.domain.model.Offering
import cl.jalmetra.chile.domain.model.OfferingSession
import cl.jalmetra.chile.domain.model.scheduleSummary
import cl.jalmetra.chile.domain.model.splitDescription
import cl.jalmetra.chile.ui.components.ErrorBox
import cl.jalmetra.chile.ui.components.InfoRow
import cl.jalmetra.chile.ui.components.LoadingBox
import cl.jalmetra.chile.ui.theme.CardBorder
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.Navy900
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.Success

/**
 * Detalle de una formación: portada con degradado, título y estado, datos clave de la fecha
 * elegida, selector de fechas, descripción, ubicación, precios, contacto por WhatsApp y un CTA
 * de inscripción anclado abajo.
 */
@Composable
fun OfferingDetailScreen(
    onBack: () -> Unit,
    onEnroll: (offeringId: String, sessionIndex: Int) -> Unit,
    model: OfferingDetailViewModel = hiltViewModel(),
) {
    // The screen recomposes whenever the view model emits a new state, while the lifecycle is at
    // least started.
    val state by model.state.collectAsStateWithLifecycle()
    // The offering is copied into a local val so the compiler can smart-cast it to non-null in the
    // else branch below.
    val offering = state.offering

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // Branch order matters: loading wins over everything, so a stale offering or error never
        // shows during a load. A null offering with no error message still gets the fallback text.
        when {
            state.isLoading -> LoadingBox()

            // This branch has no top bar, so the column pads itself below the status bar to keep
            // the back button reachable.
            offering == null -> Column(Modifier.statusBarsPadding()) {
                RoundButton(
                    icon = Icons.AutoMirrored.Filled.ArrowBack,
                    description = "Volver",
                    onClick = onBack,
                    modifier = Modifier.padding(16.dp),
                )
                // The retry action is remembered with model as the key, so the same instance is
                // reused across recompositions instead of a new one being built each time.
                ErrorBox(
                    message = state.error ?: "Formación no encontrada.",
                    onRetry = remember(model) { LoadOfferingAction(model) },
                )
            }

            else -> OfferingDetailContent(
                offering = offering,
                enrollmentOpen = state.enrollmentOpen,
                contactWhatsapp = state.contactWhatsapp,
                onBack = onBack,
                onEnroll = onEnroll,
            )
        }
    }
}

@Composable
private fun OfferingDetailContent(
    offering: Offering,
    enrollmentOpen: Boolean,
    contactWhatsapp: String,
    onBack: () -> Unit,
    onEnroll: (offeringId: String, sessionIndex: Int) -> Unit,
) {
    val context = LocalContext.current
    // Only sessions with canEnroll are kept, sorted by start date; Kotlin's sortedBy places
    // sessions with a null startDate first. The work reruns only when a different offering object
    // arrives.
    val sessions = remember(offering) {
        offering.sessions.filter { it.canEnroll }.sortedBy { it.startDate }
    }
    // First open date pre-selected.
    var selectedIndex by rememberSaveable(offering.id) {
        // The value is -1 when no enrollable session exists. Keying on offering.id keeps the
        // choice across configuration changes and resets it when another offering is shown.
        mutableIntStateOf(sessions.firstOrNull()?.index ?: -1)
    }
    // The selected index is looked up in all sessions, not just the enrollable list. When the
    // index is -1 or matches nothing, the featured session supplies the key facts instead.
    val session = offering.sessions.firstOrNull { it.index == selectedIndex } ?: offering.featuredSession
    val parts = remember(offering.description) { splitDescription(offering.description) }
    // When the split yields no paragraphs, the short description becomes the only paragraph. A
    // blank short description gives an empty list, and that hides the "Sobre la formación"
    // section.
    val description = parts.paragraphs.ifEmpty { listOfNotNull(offering.shortDescription.ifBlank { null }) }
    // Both conditions are needed. For example, enrollmentOpen true with no enrollable session
    // leaves selectedIndex at -1, so the button stays disabled.
    val canEnroll = enrollmentOpen && selectedIndex >= 0

    // The top bar turns solid and shows the title once the content is scrolled past 200dp.
    val scroll = rememberScrollState()
    // The threshold is converted to pixels because scroll.value is measured in pixels; at density
    // 2.0 it is 400px.
    val fadeDistance = with(LocalDensity.current) { 200.dp.toPx() }
    // Reading scroll.value inside derivedStateOf means readers recompose only when the boolean
    // flips, not on every scrolled pixel.
    val titleHeaderVisible by remember { derivedStateOf { scroll.value > fadeDistance } }

    // Only digits are kept, so "+00 (12) 345-678" becomes "0012345678" for the wa.me link. The
    // contact row is shown only when at least 8 digits remain.
    val whatsappDigits = contactWhatsapp.filter(Char::isDigit)

    // The box stacks three layers in declaration order: the scrolling content, then the top bar,
    // then the bottom bar aligned to the bottom edge. Both bars therefore draw over the content.
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scroll),
        ) {
        // Hero: the cover with a gradient scrim on top.
        Box(Modifier.fillMaxWidth().height(270.dp)) {
            OfferingCover(
                offering = offering,
                modifier = Modifier.fillMaxSize(),
            )
            // The scrim is half-opaque at the top, clear from 30% to 62%, then solid Navy950 at
            // the bottom. The sheet, which is pulled up 26dp over the hero, therefore starts on a
            // solid colour.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0f to Navy950.copy(alpha = 0.50f),
                            0.30f to Color.Transparent,
                            0.62f to Color.Transparent,
                            1f to Navy950,
                        ),
                    ),
            )
        }

        // Sheet with the title and details, overlapping the bottom of the hero.
        Column(
            Modifier
                .offset(y = (-26).dp)
                .padding(horizontal = 20.dp)
                .navigationBarsPadding()
                .padding(bottom = 96.dp),
        ) {
            // The badge reflects hasOpenSession on the offering itself. It is independent of the
            // selected date and of the enrollmentOpen flag.
            StatusBadge(isOpen = offering.hasOpenSession)
            Spacer(Modifier.height(10.dp))
            Text(offering.title, style = MaterialTheme.typography.headlineMedium)

            // Only the first character is uppercased, so "taller de cocina" becomes "Taller de
            // cocina". A blank category is filtered out below, leaving just "Presencial".
            val category = offering.category.replaceFirstChar { it.uppercase() }
            Text(
                text = listOf(category, "Presencial")
                    .filter { it.isNotBlank() }
                    .joinToString(" · "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 4.dp),
            )

            // The key facts are skipped entirely when there is neither a matching selected session
            // nor a featured session.
            session?.let { KeyFacts(it) }

            // Date picker, only when there is more than one open session to choose from.
            if (sessions.size > 1) {
                DetailSection("Elige tu fecha de inicio") {
                    // Tapping a card stores the session's own index, not its position in this
                    // sorted list; that index is what onEnroll receives.
                    sessions.forEach { choice ->
                        SessionChoice(
                            session = choice,
                            selected = choice.index == selectedIndex,
                            onClick = { selectedIndex = choice.index },
                        )
                    }
                }
            }

            // Description paragraphs and the learning-outcome bullets.
            if (description.isNotEmpty()) {
                DetailSection("Sobre la formación") {
                    description.forEach { paragraph ->
                        Text(
                            text = paragraph,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.padding(bottom = 6.dp),
                        )
                    }
                }
            }
            // The bullets come from the same description split. They still show when the
            // paragraphs fell back to the short description.
            if (parts.bullets.isNotEmpty()) {
                DetailSection("Lo que aprenderás") {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        parts.bullets.forEach { bullet ->
                            Row {
                                Icon(
                                    Icons.Outlined.Check,
                                    contentDescription = null,
                                    tint = Success,
                                    modifier = Modifier
                                        .size(18.dp)
                                        .padding(top = 2.dp),
                                )
                                Spacer(Modifier.width(9.dp))
                                Text(
                                    bullet,
                                    color = Color(0xFFE6EBF8),
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                }
            }

            if (offering.location.display.isNotBlank()) {
                // The section is gated on location.display, but openDirections builds its query
                // from address and city first and uses display only when both are blank.
                DetailSection("Dónde") { PlaceCard(offering) { openDirections(context, offering) } }
            }

            DetailSection("Precio") {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(Navy800)
                        .border(1.dp, CardBorder, RoundedCornerShape(16.dp))
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A fee of zero or less reads "Sin costo", the same rule PriceLabel applies in
                    // the bottom bar.
                    InfoRow("Inscripción (se paga hoy)", if (offering.enrollmentFee > 0) formatClp(offering.enrollmentFee) else "Sin costo")
                    // The total-price row is omitted unless the total is positive.
                    if (offering.totalPrice > 0) InfoRow("Precio total de la formación", formatClp(offering.totalPrice))
                    // One row per installment, in list order, each with its own label and
                    // formatted amount.
                    offering.installments.forEach { InfoRow(it.label, formatClp(it.amount)) }
                }
            }

            if (whatsappDigits.length >= 8) {
                Row(
                    Modifier
                        .padding(top = 16.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(onClick = remember(context, whatsappDigits, offering) {
                            { openWhatsapp(context, whatsappDigits, offering.title) }
                        })
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.AutoMirrored.Outlined.Chat, contentDescription = null, tint = Gold500, modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("¿Tienes dudas? Escríbenos por WhatsApp", color = Gold500, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        }

        // Top bar: the buttons are always visible; the solid background, title and divider only
        // appear once the hero is scrolled away.
        Column(Modifier.fillMaxWidth().background(if (titleHeaderVisible) Navy900 else Color.Transparent)) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RoundButton(Icons.AutoMirrored.Filled.ArrowBack, "Volver", onBack)
                // The empty text still takes weight(1f), which keeps the share button pinned to
                // the right edge.
                Text(
                    if (titleHeaderVisible) offering.title else "",
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                )
                // The link is nullable, and when it is null the share button is left out rather
                // than shown disabled.
                val shareLink = SiteUrls.offeringPage(offering.slug)
                if (shareLink != null) {
                    RoundButton(
                        Icons.Outlined.Share,
                        "Compartir",
                        remember(context, offering, shareLink) { { share(context, offering.title, shareLink) } },
                    )
                }
            }
            // The divider appears only together with the solid background.
            if (titleHeaderVisible) HorizontalDivider(color = CardBorder)
        }

        // Bottom bar: price + Enroll CTA
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(Navy900),
        ) {
            HorizontalDivider(color = CardBorder)
            Row(
                Modifier
                    .navigationBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PriceLabel(offering, Modifier.weight(1f))
                // The lambda is keyed on selectedIndex, so after a new date is picked it passes
                // the new index. While canEnroll is false the button ignores taps, so -1 never
                // reaches onEnroll from here.
                Button(
                    onClick = remember(onEnroll, offering, selectedIndex) {
                        { onEnroll(offering.id, selectedIndex) }
                    },
                    enabled = canEnroll,
                    shape = RoundedCornerShape(14.dp),
                    contentPadding = PaddingValues(horizontal = 22.dp, vertical = 14.dp),
                ) { EnrollLabel(canEnroll, enrollmentOpen) }
            }
        }
    }
}

/** The four key facts of the selected session — fecha, horario, duración, cupos. */
@Composable
private fun KeyFacts(session: OfferingSession) {
    // Up to four facts are built, and each one is dropped when its source is null or blank.
    val facts = listOfNotNull(
        session.startDate?.let { Triple(Icons.Outlined.CalendarMonth, "Inicio", it.formatLongDate()) },
        session.scheduleSummary.takeIf { it.isNotBlank() }?.let { Triple(Icons.Outlined.Schedule, "Horario", it) },
        session.duration.takeIf { it.isNotBlank() }?.let { Triple(Icons.Outlined.HourglassTop, "Duración", it) },
        session.capacity?.let { Triple(Icons.Outlined.Groups, "Cupos", "$it personas") },
    )
    // When no facts remain, nothing is emitted, not even the 16dp top padding.
    if (facts.isEmpty()) return

    Column(Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Facts are paired into rows of two. For example, with no start date the rows are Horario
        // and Duración, then Cupos alone.
        facts.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { (icon, label, value) ->
                    FactTile(icon, label, value, Modifier.weight(1f))
                }
                // A spacer with the same weight keeps a lone tile at half width, lined up with the
                // tiles above it.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun FactTile(icon: ImageVector, label: String, value: String, modifier: Modifier) {
    // The caller's modifier comes first, so its weight applies before the clip, background and
    // border.
    Column(
        modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Navy800)
            .border(1.dp, CardBorder, RoundedCornerShape(16.dp))
            .padding(12.dp),
    ) {
        Icon(icon, contentDescription = null, tint = Gold500, modifier = Modifier.size(20.dp))
        Spacer(Modifier.height(8.dp))
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
    }
}

/** A titled section of the detail sheet. */
@Composable
private fun DetailSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The 22dp top padding separates consecutive sections. The content runs in ColumnScope, so its
    // children stack vertically.
    Column(Modifier.padding(top = 22.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(10.dp))
        content()
    }
}

/** A single open-session radio card: title plus start date and schedule. */
@Composable
internal fun SessionChoice(session: OfferingSession, selected: Boolean, onClick: () -> Unit) {
    // The title falls back from the session title, to "Inicio" plus day and month, to "Fecha" with
    // a one-based number; index 0 with no date gives "Fecha 1".
    val title = session.title.ifBlank {
        session.startDate?.let { "Inicio ${it.formatDayMonth()}" } ?: "Fecha ${session.index + 1}"
    }
    // When both the date and the schedule are missing, this is an empty string and the second line
    // is hidden.
    val details = listOfNotNull(
        session.startDate?.let { it.formatLongDate() },
        session.scheduleSummary.takeIf { it.isNotBlank() },
    ).joinToString(" · ")
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Navy800)
            .border(if (selected) 1.5.dp else 1.dp, if (selected) Gold500 else CardBorder, RoundedCornerShape(14.dp))
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The radio's onClick is null so the row alone handles the click and the radio does not
        // become a second touch target.
        RadioButton(selected = selected, onClick = null, colors = RadioButtonDefaults.colors(selectedColor = Gold500))
        Spacer(Modifier.width(8.dp))
        Column {
            Text(title, style = MaterialTheme.typography.titleSmall)
            if (details.isNotBlank()) {
                Text(details, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** The "Dónde" place card — place icon + venue name + address, "Cómo llegar" on the right. */
@Composable
internal fun PlaceCard(offering: Offering, onDirections: () -> Unit) {
    // A blank venue name falls back to the fixed label "Sede Central".
    val name = offering.location.name.ifBlank { "Sede Central" }
    // Address and city are joined with a comma, so "Av. Principal 100" and "Santiago" give "Av.
    // Principal 100, Santiago". A blank part is dropped, leaving no stray comma.
    val address = listOf(offering.location.address, offering.location.city)
        .filter { it.isNotBlank() }
        .joinToString(", ")
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Navy800)
            .border(1.dp, CardBorder, RoundedCornerShape(16.dp))
            .clickable(onClick = onDirections)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(42.dp)
                .background(Gold500.copy(alpha = 0.16f), RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Outlined.Place, contentDescription = null, tint = Gold500, modifier = Modifier.size(22.dp)) }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(name, style = MaterialTheme.typography.titleSmall)
            if (address.isNotBlank()) {
                Text(address, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
        Spacer(Modifier.width(8.dp))
        Text("Cómo llegar", color = Gold500, style = MaterialTheme.typography.labelLarge)
    }
}

/** Round floating icon button used over the hero imagery. */
@Composable
private fun RoundButton(icon: ImageVector, description: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier is applied before the size, so padding passed in sits outside the 42dp
    // button.
    IconButton(
        onClick = onClick,
        modifier = modifier.size(42.dp),
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = Navy950.copy(alpha = 0.7f),
            contentColor = Color.White,
        ),
    ) { Icon(icon, contentDescription = description, modifier = Modifier.size(21.dp)) }
}

/** Price in the bottom bar: the enrollment fee paid today, or "Sin costo". */
@Composable
private fun PriceLabel(offering: Offering, modifier: Modifier = Modifier) {
    // The weight passed by the caller lets the label take all the width left over beside the
    // button.
    Column(modifier) {
        Text("Inscripción", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Text(
            if (offering.enrollmentFee > 0) formatClp(offering.enrollmentFee) else "Sin costo",
            color = Gold500,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}

/**
 * The query is address and city, falling back to location.display when both are blank. The
 * geo:0,0?q= form asks a maps app to search for that text.
 */
internal fun openDirections(context: Context, offering: Offering) {
    val place = listOf(offering.location.address, offering.location.city)
        .filter { it.isNotBlank() }
        .joinToString(", ")
        .ifBlank { offering.location.display }
    // Uri.encode escapes the spaces and commas in the place text so it survives inside the query
    // string.
    val geo = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${Uri.encode(place)}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // startActivity throws ActivityNotFoundException when no app handles the geo URI. The web
    // fallback goes through openUrl, which swallows its own failures.
    try {
        context.startActivity(geo)
    } catch (e: ActivityNotFoundException) {
        // No maps app installed: fall back to the web search.
        openUrl(context, "https://www.google.com/maps/search/?api=1&query=${Uri.encode(place)}")
    }
}

private fun openWhatsapp(context: Context, digits: String, courseTitle: String) {
    // The prefilled message names the course. It is encoded below so spaces and the guillemets
    // survive in the wa.me query.
    val text = "Hola, quiero información sobre la formación «$courseTitle»."
    openUrl(context, "https://wa.me/$digits?text=${Uri.encode(text)}")
}

private fun share(context: Context, title: String, link: String) {
    // The subject carries the title, and the text repeats the title on its first line with the
    // link on the next.
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, title)
        .putExtra(Intent.EXTRA_TEXT, "$title\n$link")
    // The chooser shows the app picker on every share. runCatching drops any failure to start it,
    // so a failed tap has no visible effect.
    runCatching { context.startActivity(Intent.createChooser(intent, "Compartir").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

private fun openUrl(context: Context, url: String) {
    // Any exception from startActivity is swallowed, so a URL that no app can handle leaves the
    // screen unchanged.
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
