/*
 * Shows the cohort's posts, filtered by the kind chosen in PostsViewModel, or one post's full
 * detail when the view model has a selected post. The screen observes two flows, the UI state and
 * the selected kind. Every interaction goes back to the view model: selecting a kind, loading,
 * opening or closing a post, and opening or downloading an attachment. The detail view holds its
 * own state only for the full-screen gallery. The inline photo pager and the gallery each keep
 * their own pager position, so they move independently.
 */
package cl.jalmetra.chile.ui.student

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import cl.jalmetra.chile.core.formatDateTime
import cl.jalmetra.chile.core.formatFileSize
import cl.jalmetra.chile.domain.model.CohortPost
import cl.jalmetra.chile.domain.model.PostAttachment
import cl.jalmetra.chile.domain.model.PostKind
import cl.jalmetra.chile.ui.components.AudienceChip
import cl.jalmetra.chile.ui.components.BackSquareButton
import cl.jalmetra.chile.ui.components.ErrorBox
import cl.jalmetra.chile.ui.components.GoldChip
import cl.jalmetra.chile.ui.components.LoadingBox
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.Navy950
import cl.jalmetra.chile.ui.theme.TextSecondary

/**
 * «Agenda» — eventos, tareas y anuncios de la cohorte, por tipo. Una publicación abierta muestra
 * sus fotos (con galería a pantalla completa) y sus adjuntos, que se abren o se descargan.
 */
@Composable
fun PostsScreen(viewModel: PostsViewModel, snackbarHostState: SnackbarHostState, modifier: Modifier = Modifier) {
    // Both flows are collected with lifecycle awareness, so updates stop while the screen is below
    // the started state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val kind by viewModel.kind.collectAsStateWithLifecycle()
    // Cada mensaje del ViewModel se muestra una vez y se descarta.
    LaunchedEffect(viewModel) {
        // Restarted only when the view model changes. The state flow is read through
        // PostsMessageCollector into this flow, and null values are dropped. messageShown runs
        // before showSnackbar, which suspends until the snackbar is dismissed, so the message is
        // cleared as soon as it is taken and no other message is shown until this one closes.
        flow { viewModel.state.collect(PostsMessageCollector(this)) }
            .filterNotNull()
            .collect {
                viewModel.messageShown()
                snackbarHostState.showSnackbar(it)
            }
    }
    // An open post replaces the whole list. The early return skips the header and chips, and the
    // back handler exists only while a post is open.
    val selected = state.selectedPost
    if (selected != null) {
        // Con una publicación abierta, atrás vuelve a la lista.
        BackHandler(onBack = viewModel::close)
        PostDetail(selected, state.openingAttachmentId, viewModel::close, viewModel::openAttachment, viewModel::download, modifier)
        return
    }
    Column(modifier.fillMaxSize()) {
        Column(Modifier.statusBarsPadding().padding(start = 20.dp, top = 18.dp, end = 20.dp, bottom = 6.dp)) {
            Text("Agenda", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineSmall)
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip appears for each PostKind entry, in declaration order; the chip equal
                // to the current kind is highlighted.
                PostKind.entries.forEach { k ->
                    FilterChip(
                        selected = k == kind,
                        onClick = { viewModel.selectKind(k) },
                        label = { Text(k.tabLabel) },
                        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = Gold500, selectedLabelColor = Navy950),
                    )
                }
            }
        }
        val posts = state.posts
        // Without posts, the screen shows a full loader or an error whose retry calls load. Once
        // posts exist, a reload keeps them visible and isLoading only drives the pull-to-refresh
        // indicator.
        when {
            posts == null && state.isLoading -> LoadingBox()
            posts == null -> ErrorBox(state.error ?: "No se pudieron cargar las publicaciones.", viewModel::load)
            else -> PullToRefreshBox(state.isLoading, viewModel::load, Modifier.fillMaxSize()) {
                if (posts.isEmpty()) {
                    // The empty message is made vertically scrollable so the pull gesture still
                    // reaches PullToRefreshBox when there is no list.
                    Text(
                        "No hay publicaciones por ahora.",
                        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(40.dp),
                        color = TextSecondary,
                    )
                } else {
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Items are keyed by post id, so each row's state follows its post when
                        // the list changes. Ids must be unique, since LazyColumn rejects duplicate
                        // keys. Every row shares the null content type.
                        items(
                            count = posts.size,
                            key = PostListKeyFunction({ it.id }, posts),
                            contentType = PostListContentTypeFunction(PostListNullContentType, posts),
                        ) { index -> PostListItem(posts, viewModel::open, index) }
                    }
                }
            }
        }
    }
}

/**
 * The when is exhaustive, so a new PostKind does not compile until it gets a label here. The
 * detail chip also falls back to this label.
 */
private val PostKind.tabLabel: String
    get() = when (this) {
        PostKind.EVENT -> "Eventos"
        PostKind.HOMEWORK -> "Tareas"
        PostKind.ANNOUNCEMENT -> "Anuncios"
    }

/** Tarjeta de una tarea o un anuncio en el listado. */
@Composable
fun PostCard(post: CohortPost, onClick: () -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    Column(
        Modifier.fillMaxWidth()
            .clip(shape)
            .background(MaterialTheme.colorScheme.surface)
            .border(1.dp, MaterialTheme.colorScheme.outline, shape)
            .clickable(onClick = onClick)
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val isHomework = post.kind == PostKind.HOMEWORK
            GoldChip(
                when {
                    isHomework && post.dueAt != null -> "Entrega · ${post.dueAt.formatDateTime()}"
                    isHomework -> "Tarea"
                    else -> "Anuncio"
                },
            )
            // Takes the remaining width so the audience chip sits at the end of the row.
            Spacer(Modifier.weight(1f).width(8.dp))
            // La insignia de público no se muestra en las tareas.
            if (!isHomework) AudienceChip(post.audience)
        }
        Text(
            post.title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 9.dp),
        )
        if (post.description.isNotBlank()) {
            Text(
                post.description,
                style = MaterialTheme.typography.bodySmall,
                color = TextSecondary,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        if (post.attachments.isNotEmpty()) {
            // Uses singular text for exactly one file; for 3 files it reads "3 archivos adjuntos".
            Text(
                if (post.attachments.size == 1) "1 archivo adjunto" else "${post.attachments.size} archivos adjuntos",
                style = MaterialTheme.typography.bodySmall,
                color = Gold500,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }
}

/** Detalle de una publicación: fotos, datos, descripción y adjuntos. */
@Composable
private fun PostDetail(
    post: CohortPost,
    openingAttachmentId: String?,
    onBack: () -> Unit,
    onOpenAttachment: (PostAttachment) -> Unit,
    onDownload: (PostAttachment) -> Unit,
    modifier: Modifier,
) {
    // Rebuilt on each recomposition; the inline pager and the gallery use the same index into this
    // list.
    val urls = post.photos.map { it.url }
    // Página con la que se abre la galería a pantalla completa; null = cerrada.
    var galleryPage by remember(post.id) { mutableStateOf<Int?>(null) }
    Column(
        modifier.fillMaxSize().verticalScroll(rememberScrollState()).statusBarsPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackSquareButton(onClick = onBack)
        // Tapping a page opens the gallery on that page.
        if (urls.isNotEmpty()) PhotoPager(urls, onOpen = { galleryPage = it })
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The chip prefers the start time, then the due date, and shows the kind label only
            // when the post has neither.
            val date = post.startsAt ?: post.dueAt
            GoldChip(date?.formatDateTime() ?: post.kind.tabLabel)
            if (post.kind != PostKind.HOMEWORK) AudienceChip(post.audience, detailed = true)
        }
        Text(post.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
        if (post.location.isNotBlank()) Text(post.location, color = TextSecondary)
        if (post.description.isNotBlank()) Text(post.description, style = MaterialTheme.typography.bodyMedium)
        // Only the row whose id equals openingAttachmentId swaps its open button for a spinner.
        post.attachments.forEach { attachment ->
            AttachmentRow(attachment, opening = attachment.id == openingAttachmentId, onOpenAttachment, onDownload)
        }
    }
    // The gallery is a dialog outside the scrolling column and opens on the tapped page;
    // dismissing it sets the page back to null.
    galleryPage?.let { page -> FullScreenGallery(urls, page, onDismiss = { galleryPage = null }) }
}

/** Fotos de la publicación: una por página y, con más de una, las miniaturas debajo. */
@Composable
private fun PhotoPager(urls: List<String>, onOpen: (Int) -> Unit) {
    // The pager reads the count lambda, so the page count follows urls.size.
    val pagerState = rememberPagerState { urls.size }
    val scope = rememberCoroutineScope()
    HorizontalPager(pagerState, Modifier.fillMaxWidth().height(240.dp).clip(RoundedCornerShape(16.dp))) { page ->
        AsyncImage(
            model = urls[page],
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize().clickable { onOpen(page) },
        )
    }
    if (urls.size > 1) {
        // Thumbnails appear only when there is more than one photo. A tap animates the pager to
        // that index in a coroutine from the remembered scope. The callback is remembered per
        // pager state, so the thumbnails get a stable lambda.
        val onPhotoClick: (Int) -> Unit = remember(pagerState) { { index -> scope.launch { pagerState.animateScrollToPage(index) } } }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                count = urls.size,
                key = PhotoPagerKeyFunction({ index, _ -> index }, urls),
                contentType = PhotoPagerNullContentType(urls),
            ) { index -> PhotoPagerItem(urls, pagerState, onPhotoClick, index) }
        }
    }
}

/** Galería a pantalla completa, con zoom en cada foto. */
@Composable
private fun FullScreenGallery(urls: List<String>, initialPage: Int, onDismiss: () -> Unit) {
    // Turning off the platform default width lets the black backdrop fill the whole screen.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // Created inside the dialog, so each opening starts on initialPage and swiping here
            // does not move the inline pager.
            val pagerState = rememberPagerState(initialPage) { urls.size }
            HorizontalPager(pagerState, Modifier.fillMaxSize()) { page -> FullScreenGalleryPage(urls, page) }
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding()) {
                Icon(Icons.Outlined.Close, contentDescription = "Cerrar", tint = Color.White)
            }
        }
    }
}

/**
 * Draws one attachment row: the name cut to one line, the size formatted by formatFileSize, and
 * buttons that hand the attachment back to the caller's open and download callbacks.
 */
@Composable
private fun AttachmentRow(
    attachment: PostAttachment,
    opening: Boolean,
    onOpen: (PostAttachment) -> Unit,
    onDownload: (PostAttachment) -> Unit,
) {
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(14.dp))
            .padding(start = 12.dp, end = 4.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.AttachFile, null, Modifier.size(20.dp), tint = Gold500)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(attachment.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(formatFileSize(attachment.size), color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
        // While this attachment is opening, a spinner replaces the open button; the download
        // button stays available.
        if (opening) {
            CircularProgressIndicator(Modifier.size(20.dp), color = Gold500, strokeWidth = 2.dp)
        } else {
            TextButton(onClick = { onOpen(attachment) }) { Text("Abrir", color = Gold500) }
        }
        TextButton(onClick = { onDownload(attachment) }) { Text("Descargar", color = Gold500) }
    }
}
