package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Assignment
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.automirrored.outlined.ShowChart
import androidx.compose.material.icons.outlined.Bluetooth
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cl.jalmetra.chile.core.formatDateTime
import cl.jalmetra.chile.core.formatPercent
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.StudentHome
import cl.jalmetra.chile.ui.components.Avatar
import cl.jalmetra.chile.ui.components.ErrorBox
import cl.jalmetra.chile.ui.components.InfoRow
import cl.jalmetra.chile.ui.components.LoadingBox
import cl.jalmetra.chile.ui.components.SectionCard
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * «Inicio» del alumno: su perfil, los accesos rápidos, el carrusel de eventos, su asistencia y
 * las tareas más urgentes (hasta 3).
 */
@Composable
fun HomeScreen(viewModel: HomeViewModel, actions: HomeActions, modifier: Modifier = Modifier) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val home = state.data
    when {
        // Datos ya cargados siguen visibles mientras se recargan.
        home != null -> HomeContent(home, state.homework, actions, modifier)
        state.isLoading -> LoadingBox(modifier)
        else -> ErrorBox(state.error ?: "No se pudo cargar tu inicio.", viewModel::load, modifier)
    }
}

@Composable
private fun HomeContent(home: StudentHome, homework: List<CohortPost>, actions: HomeActions, modifier: Modifier) {
    val quick = listOf(
        QuickAction("Marcar asistencia", Icons.Outlined.Bluetooth, actions.onScanAttendance),
        QuickAction("Mi asistencia", Icons.AutoMirrored.Outlined.ShowChart, actions.onOpenAttendance),
        QuickAction("Mis tareas", Icons.AutoMirrored.Outlined.Assignment, actions.onOpenHomework),
        QuickAction("Agenda", Icons.Outlined.Event, actions.onOpenEvents),
        QuickAction("Mis pagos", Icons.Outlined.CreditCard, actions.onShowPayments),
        QuickAction("Mis comprobantes", Icons.AutoMirrored.Outlined.ReceiptLong, actions.onOpenReceipts),
        QuickAction("Mi curso", Icons.Outlined.School, actions.onShowCourse),
    )
    // Solo los eventos con afiche entran al carrusel.
    val slides = home.carouselEvents.mapNotNull { event -> event.coverUrl?.let { Slide(event, it) } }
    Column(
        modifier.fillMaxSize().verticalScroll(rememberScrollState()).statusBarsPadding().padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Perfil: lleva a «Mi perfil».
        Row(
            Modifier.fillMaxWidth().clickable(onClick = actions.onOpenProfile).padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(photoUrl = home.student.photoUrl, initials = home.student.initials, size = 52.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("Hola, ${home.student.firstName}", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
                val meta = listOf(home.promotionName, home.course?.title ?: home.student.courseName)
                    .filter { it.isNotBlank() }.joinToString(" · ")
                if (meta.isNotBlank()) {
                    Text(meta, color = TextSecondary, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }

        // Accesos rápidos.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            items(
                count = quick.size,
                key = HomeScreenItemsKey({ it.label }, quick),
                contentType = HomeScreenItemsContentType(HomeScreenItemsDefaultContentType, quick),
                itemContent = { index -> HomeScreenItemContent(quick, index) },
            )
        }

        // Carrusel de eventos: "n/total" sobre el afiche cuando hay más de uno.
        if (slides.isNotEmpty()) {
            val pager = rememberPagerState { slides.size }
            HorizontalPager(pager, contentPadding = PaddingValues(horizontal = 20.dp), pageSpacing = 12.dp) { page ->
                val slide = slides[page]
                HomeEventCard(
                    event = slide.event,
                    photoUrl = slide.photoUrl,
                    counter = if (slides.size > 1) "${page + 1}/${slides.size}" else null,
                    onClick = { actions.onOpenPost(slide.event) },
                )
            }
        }

        Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            val attendance = home.attendance
            SectionCard("Mi asistencia") {
                InfoRow("Asistencia", formatPercent(attendance.attendancePercent))
                InfoRow("Clases asistidas", "${attendance.present} de ${attendance.heldSessions}")
                InfoRow("Inasistencias disponibles", attendance.absencesRemaining.toString())
            }
            SectionCard("Tareas asignadas") {
                if (homework.isEmpty()) {
                    Text("No tienes tareas pendientes.", color = TextSecondary, style = MaterialTheme.typography.bodyMedium)
                }
                homework.forEach { post ->
                    Column(Modifier.fillMaxWidth().clickable { actions.onOpenPost(post) }.padding(vertical = 6.dp)) {
                        Text(post.title, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        post.dueAt?.let {
                            Text("Entrega: ${it.formatDateTime()}", color = TextSecondary, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
                Text(
                    "Ver todas",
                    color = Gold500,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable(onClick = actions.onOpenHomework).padding(top = 6.dp),
                )
            }
        }
    }
}
