package cl.jalmetra.chile.ui.catalogue

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material.icons.outlined.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.jalmetra.chile.core.formatClp
import cl.jalmetra.chile.core.formatLongDate
import cl.jalmetra.chile.domain.model.Catalogue
import cl.jalmetra.chile.domain.model.Offering
import cl.jalmetra.chile.ui.components.BrandLogo
import cl.jalmetra.chile.ui.components.BrandTitle
import cl.jalmetra.chile.ui.components.ErrorBox
import cl.jalmetra.chile.ui.components.LoadingBox
import cl.jalmetra.chile.ui.components.LogoGlow
import cl.jalmetra.chile.ui.theme.CardBorder
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.HeaderBrush
import cl.jalmetra.chile.ui.theme.Navy800
import cl.jalmetra.chile.ui.theme.Navy900
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.TextSecondary
import cl.jalmetra.chile.ui.theme.Warning

/**
 * Catálogo público: portada, aviso de pago pendiente, filtro, tarjetas de formaciones, banner del
 * verificador de certificados y tarjeta del boletín.
 */
@Composable
fun CatalogueScreen(
    onOpenOffering: (String) -> Unit,
    onLoginClick: () -> Unit,
    onOpenPayment: (String) -> Unit,
    onOpenVerifier: () -> Unit,
    model: CatalogueViewModel = hiltViewModel(),
) {
    val state by model.state.collectAsStateWithLifecycle()
    val pendingOrder by model.pendingOrder.collectAsStateWithLifecycle()
    val filter = rememberSaveable { mutableStateOf(CatalogueFilter.ALL) }
    val catalogue = state.catalogue

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BrandLogo(34.dp, Modifier, LogoGlow.NONE, 1.5.dp)
                Spacer(Modifier.width(10.dp))
                BrandTitle(Modifier.weight(1f), subtitle = "Formaciones presenciales")
                TextButton(onClick = onLoginClick) {
                    Icon(Icons.AutoMirrored.Outlined.Login, contentDescription = null, tint = Gold500, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Ingresar", color = Gold500, fontWeight = FontWeight.Bold)
                }
            }
            when {
                // A catalogue already shown stays on screen while a reload runs.
                catalogue == null && state.isLoading -> LoadingBox()
                catalogue == null -> ErrorBox(
                    message = state.error ?: "No pudimos cargar el catálogo.",
                    onRetry = { model.load() },
                )
                else -> {
                    val offerings = catalogue.offerings.filteredBy(filter.value)
                    LazyColumn(
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        item(key = "hero") { CatalogueHeroItem(catalogue) }
                        pendingOrder?.let { order ->
                            item(key = "pending") { PendingOrderNoticeItem(onOpenPayment, order) }
                        }
                        if (!catalogue.rules.enrollmentOpen) item(key = "closed") { ClosedEnrollmentNoticeItem() }
                        if (catalogue.offerings.isNotEmpty()) item(key = "filter") { FilterRowItem(catalogue, filter) }
                        if (offerings.isEmpty()) item(key = "empty") { EmptyCatalogueItem(catalogue) }
                        items(
                            count = offerings.size,
                            key = ItemKeyAt({ (it as Offering).id }, offerings),
                            contentType = ItemContentTypeAt(DefaultContentType, offerings),
                        ) { OfferingItemContent(offerings, catalogue, onOpenOffering, it) }
                        item(key = "verify") { VerifyCertificateBannerItem(onOpenVerifier) }
                        item(key = "newsletter") { NewsletterCardItem() }
                    }
                }
            }
        }
    }
}

/** ALL keeps every offering; OPEN those with an open session; SOON the rest. */
internal fun List<Offering>.filteredBy(option: CatalogueFilter): List<Offering> = when (option) {
    CatalogueFilter.ALL -> this
    CatalogueFilter.OPEN -> filter { it.hasOpenSession }
    CatalogueFilter.SOON -> filter { !it.hasOpenSession }
}

/** Portada del catálogo: título y cuántas formaciones reciben inscripciones. */
@Composable
internal fun CatalogueHero(catalogue: Catalogue) {
    val open = catalogue.offerings.count { it.hasOpenSession }
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(HeaderBrush)
            .border(1.dp, CardBorder, RoundedCornerShape(22.dp))
            .padding(20.dp),
    ) {
        Text("Formaciones presenciales", style = MaterialTheme.typography.headlineSmall, color = Color.White)
        Spacer(Modifier.height(6.dp))
        Text(
            "Cursos con certificado, en grupos pequeños y con profesores de la escuela.",
            color = TextSecondary,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Only shown while the rules accept enrollments and some offering has an open date.
        if (catalogue.rules.enrollmentOpen && open > 0) {
            Spacer(Modifier.height(12.dp))
            Text(
                if (open == 1) "1 formación con inscripciones abiertas" else "$open formaciones con inscripciones abiertas",
                color = Gold500,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/** Chips de filtro, cada uno con su número de formaciones. */
@Composable
internal fun FilterRow(offerings: List<Offering>, selected: CatalogueFilter, onSelect: (CatalogueFilter) -> Unit) {
    Row(
        Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        CatalogueFilter.entries.forEach { option ->
            FilterChip(
                selected = option == selected,
                onClick = { onSelect(option) },
                label = { Text("${option.label} (${offerings.filteredBy(option).size})") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Gold500,
                    selectedLabelColor = Navy950,
                ),
            )
        }
    }
}

/**
 * Tarjeta de una formación: portada con estado y categoría, fecha de la sesión destacada y precio.
 * Solo con [clickable] responde al toque y muestra los botones.
 */
@Composable
fun OfferingCard(offering: Offering, clickable: Boolean = false, onClick: () -> Unit = {}) {
    val session = offering.featuredSession
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Navy800)
            .border(1.dp, CardBorder, RoundedCornerShape(20.dp))
            .clickable(enabled = clickable, onClick = onClick),
    ) {
        Box(Modifier.fillMaxWidth().height(150.dp)) {
            OfferingCover(offering, Modifier.fillMaxSize())
            StatusBadge(isOpen = offering.hasOpenSession, modifier = Modifier.align(Alignment.TopStart).padding(10.dp))
            if (offering.category.isNotBlank()) {
                CategoryLabel(offering.category, Modifier.align(Alignment.BottomStart).padding(10.dp))
            }
        }
        Column(Modifier.padding(16.dp)) {
            Text(offering.title, style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            if (offering.shortDescription.isNotBlank()) {
                Text(
                    offering.shortDescription,
                    color = TextSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
            session?.startDate?.let {
                Text("Inicio ${it.formatLongDate()}", color = Color.White, style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(top = 8.dp))
            }
            Text(
                if (offering.enrollmentFee > 0) "Inscripción ${formatClp(offering.enrollmentFee)}" else "Inscripción sin costo",
                color = Gold500,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 4.dp),
            )
            if (clickable) {
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedButton(onClick = onClick, modifier = Modifier.weight(1f)) { SeeDetailsLabel() }
                    Button(
                        onClick = onClick,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = Gold500, contentColor = Navy950),
                    ) { EnrollNowLabel() }
                }
            }
        }
    }
}

/** Aviso con icono y título; con [onClick] se puede tocar. */
@Composable
internal fun NoticeCard(icon: ImageVector, title: String, message: String, onClick: (() -> Unit)? = null) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Warning.copy(alpha = 0.12f))
            .border(1.dp, Warning.copy(alpha = 0.45f), RoundedCornerShape(18.dp))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = Warning, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            Text(message, color = Color(0xFFFDE7C2), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** Estado vacío del catálogo o del filtro. */
@Composable
internal fun EmptyCatalogue(message: String) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Outlined.SearchOff, contentDescription = null, tint = TextSecondary, modifier = Modifier.size(40.dp))
        Spacer(Modifier.height(10.dp))
        Text(message, color = TextSecondary, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}

/** Banner que abre el verificador de certificados. */
@Composable
internal fun VerifyCertificateBanner(onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Navy900)
            .border(1.dp, Gold500.copy(alpha = 0.5f), RoundedCornerShape(18.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.Verified, contentDescription = null, tint = Gold500, modifier = Modifier.size(28.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text("Verificar un certificado", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            Text("Comprueba si un certificado de la escuela es auténtico.", color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}
