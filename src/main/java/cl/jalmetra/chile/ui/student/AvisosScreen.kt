/*
 * Shows the student's cohort feed and connects it to a view model. AvisosScreen collects the view
 * model's state and reports when the screen enters or leaves composition. AvisosContent is driven
 * only by an AvisosUiState and callbacks. It chooses between a loading view, an error view, an
 * empty message and a list of posts. Each post is drawn by NoticeRow, which styles it by its kind
 * and highlights posts whose id is in the state's fresh set.
 */
package cl.jalmetra.chile.ui.student

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Assignment
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cl.jalmetra.chile.core.formatAgo
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.ui.components.AudienceChip
import cl.jalmetra.chile.ui.components.ErrorBox
import cl.jalmetra.chile.ui.components.LoadingBox
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.TextSecondary
import cl.jalmetra.chile.ui.theme.Warning

/**
 * «Avisos» — feed de novedades de la cohorte (anuncios, eventos y tareas).
 */
@Composable
fun AvisosScreen(viewModel: AvisosViewModel, onOpen: (CohortPost) -> Unit, modifier: Modifier = Modifier) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the UI
    // stops following state updates while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on the view model, so onOpened runs once when the screen enters composition and
    // onClosed runs when it leaves. If a different view model instance is passed, onClosed runs
    // for the old one before onOpened runs for the new one.
    DisposableEffect(viewModel) {
        viewModel.onOpened()
        onDispose { viewModel.onClosed() }
    }
    // The same load reference serves as both the error retry and the pull-to-refresh action, so
    // AvisosContent never needs the view model itself.
    AvisosContent(state, onOpen, viewModel::load, modifier)
}

@Composable
fun AvisosContent(
    state: AvisosUiState,
    onOpen: (CohortPost) -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxSize()) {
        Column(Modifier.statusBarsPadding().padding(start = 20.dp, top = 18.dp, end = 20.dp, bottom = 6.dp)) {
            Text("Avisos", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineSmall)
            Text(
                "Novedades de tu curso y de INFO-TEC",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        when {
            // A full-screen spinner is shown only while nothing has loaded yet. Once items is
            // non-null, later loads show the pull-to-refresh indicator instead.
            state.isLoading && state.items == null -> LoadingBox()
            // Reached when items is null and no load is running. The error text falls back to a
            // fixed message when error is null, and the retry button calls onRefresh. A failed
            // refresh after a successful load keeps the old list instead of showing this box.
            state.items == null -> ErrorBox(state.error ?: "No se pudieron cargar tus avisos.", onRefresh)
            else -> PullToRefreshBox(state.isLoading, onRefresh, Modifier.fillMaxSize()) {
                // An empty but non-null list means the load succeeded with nothing to show. That
                // is different from the null case handled above.
                if (state.items.isEmpty()) {
                    // verticalScroll makes this column scrollable, so a pull gesture on the empty
                    // message still reaches PullToRefreshBox.
                    Column(
                        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(40.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center,
                    ) {
                        Icon(
                            Icons.Outlined.NotificationsNone,
                            null,
                            Modifier.size(52.dp),
                            tint = TextSecondary,
                        )
                        Spacer(Modifier.height(12.dp))
                        Text("No tienes avisos por ahora.", style = MaterialTheme.typography.titleSmall)
                        Text(
                            "Aquí llegarán los anuncios, eventos y tareas que la escuela te envíe.",
                            color = TextSecondary,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                } else {
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Keying by id keeps each row's state tied to its post when the list
                        // changes. LazyColumn requires these keys to be unique, so two posts with
                        // the same id are not allowed.
                        items(state.items, key = { it.id }) { post ->
                            val fresh = post.id in state.fresh
                            // fresh is looked up per row in state.fresh, so each post's highlight
                            // depends only on its own id.
                            NoticeRow(post, fresh = fresh, onClick = { onOpen(post) })
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun NoticeRow(post: CohortPost, fresh: Boolean, onClick: () -> Unit) {
    // Only EVENT and HOMEWORK get their own styling. Every other kind uses the announcement tint,
    // icon and label. For example, an EVENT gets Gold500, the Event icon and "Evento".
    val isEvent = post.kind == PostKind.EVENT
    val isHomework = post.kind == PostKind.HOMEWORK
    val tint = when {
        isEvent -> Gold500
        isHomework -> Warning
        else -> Color(0xFF8DB4FF) // azul para anuncios
    }
    val icon = when {
        isEvent -> Icons.Outlined.Event
        isHomework -> Icons.AutoMirrored.Outlined.Assignment
        else -> Icons.Outlined.Campaign
    }
    val label = when {
        isEvent -> "Evento"
        isHomework -> "Tarea"
        else -> "Anuncio"
    }
    val shape = RoundedCornerShape(18.dp)
    // clip comes before background and clickable, so both the fill and the touch ripple follow the
    // 18 dp rounded shape. padding comes last, so the whole card, padding included, responds to
    // taps.
    Row(
        Modifier.fillMaxWidth()
            .clip(shape)
            // Resalta los elementos nuevos (fondo propio y borde dorado).
            .background(if (fresh) Color(0xFF18306A) else MaterialTheme.colorScheme.surface)
            .border(1.dp, if (fresh) Gold500.copy(alpha = 0.45f) else MaterialTheme.colorScheme.outline, shape)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The icon sits on a square with 13 dp rounded corners, filled with the kind's tint at 14%
        // alpha, so each kind's colour shows faintly behind its icon.
        Box(
            Modifier.size(42.dp).clip(RoundedCornerShape(13.dp)).background(tint.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, null, Modifier.size(22.dp), tint) }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    label.uppercase(),
                    color = tint,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 0.8.sp,
                )
                // The relative time from formatAgo is shown only when noticeTime is non-null.
                // Otherwise the label stands alone.
                post.noticeTime?.let {
                    Text(" · ${it.formatAgo()}", color = TextSecondary, fontSize = 11.sp, maxLines = 1)
                }
                // The weighted spacer takes up the remaining width, which pushes the fresh dot to
                // the right edge of the header row.
                Spacer(Modifier.weight(1f))
                // The red dot shows only for fresh posts, on top of the highlighted background and
                // border.
                if (fresh) Box(Modifier.size(8.dp).clip(CircleShape).background(Danger))
            }
            Text(
                post.title,
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.padding(top = 3.dp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // isNotBlank skips descriptions that are empty or contain only whitespace, so no empty
            // gap appears under the title.
            if (post.description.isNotBlank()) {
                Text(
                    post.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = TextSecondary,
                    modifier = Modifier.padding(top = 2.dp),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // La insignia de público no se muestra en las tareas.
            if (!isHomework) AudienceChip(post.audience, Modifier.padding(top = 8.dp))
        }
    }
}
