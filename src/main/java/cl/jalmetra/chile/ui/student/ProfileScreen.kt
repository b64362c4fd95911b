/*
 * Shows the student's profile from HomeViewModel's state and lets the student replace, take or
 * remove the photo. Gallery picks and camera shots both end in updatePhoto with a content URI. For
 * the camera, the screen first creates a file with newCameraUri, saves its URI across recreation
 * and launches the camera on it; a cancelled shot calls discardCameraFiles. Receipt counts and all
 * navigation come from the caller, and ProfileRow draws the three rows at the bottom.
 */
package cl.jalmetra.chile.ui.student

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow

import cl.jalmetra.chile.core.SessionCleanup
import cl.jalmetra.chile.ui.components.Avatar
import cl.jalmetra.chile.ui.components.BackSquareButton
import cl.jalmetra.chile.ui.components.ErrorBox
import cl.jalmetra.chile.ui.components.InfoRow
import cl.jalmetra.chile.ui.components.LoadingBox
import cl.jalmetra.chile.ui.components.SectionCard
import cl.jalmetra.chile.ui.theme.Danger
import cl.jalmetra.chile.ui.theme.Gold500
import cl.jalmetra.chile.ui.theme.TextSecondary
import java.io.File

/**
 * «Mi perfil»: foto (elegida en la galería o tomada con la cámara, comprimida y subida; o quitada), datos del alumno,
 * acceso a los comprobantes, cambio de contraseña y cierre de sesión.
 */
@Composable
fun ProfileScreen(
    viewModel: HomeViewModel,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onChangePassword: () -> Unit,
    modifier: Modifier = Modifier,
    receiptsCount: Int = 0,
    receiptsNewCount: Int = 0,
    onOpenReceipts: () -> Unit = {},
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Cada mensaje del ViewModel (foto subida, quitada o fallida) se muestra una vez y se descarta.
    LaunchedEffect(viewModel) {
        // Uses the same one-shot pattern as the posts screen: HomeMessageCollector feeds messages
        // into this flow, nulls are dropped, and each message is marked shown before its snackbar
        // suspends.
        flow { viewModel.state.collect(HomeMessageCollector(this)) }
            .filterNotNull()
            .collect {
                viewModel.messageShown()
                snackbarHostState.showSnackbar(it)
            }
    }
    // Sin foto elegida (el usuario canceló) no se hace nada.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) viewModel.updatePhoto(uri)
    }
    // La cámara escribe en un archivo de cacheDir/camera; si no tomó la foto, se borra.
    val context = LocalContext.current
    // Saveable because the camera app can outlive this activity; after recreation, the result
    // callback still finds the file's URI.
    var cameraUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val uri = cameraUri
        // Success needs both a taken picture and a stored URI; any other case deletes the camera
        // files.
        if (taken && uri != null) viewModel.updatePhoto(uri) else viewModel.discardCameraFiles()
    }

    Column(
        modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .padding(start = 18.dp, end = 18.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
            BackSquareButton(onClick = onBack)
            Text(
                "Mi perfil",
                modifier = Modifier.weight(1f).padding(end = 40.dp),
                style = MaterialTheme.typography.titleMedium,
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
            )
        }
        val home = state.data
        // Without data, the column shows only the header and a loader, or an error with retry;
        // return@Column skips the rest.
        if (home == null) {
            if (state.isLoading) LoadingBox() else ErrorBox(state.error ?: "No se pudo cargar tu perfil.", viewModel::load)
            return@Column
        }
        val student = home.student

        Box(Modifier.padding(top = 12.dp), contentAlignment = Alignment.Center) {
            Avatar(photoUrl = student.photoUrl, initials = student.initials, size = 96.dp)
            // While saving, a spinner covers the avatar and every photo button is disabled.
            if (state.isSaving) CircularProgressIndicator(Modifier.size(40.dp), color = Gold500)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Limits the picker to images.
            TextButton(
                onClick = { pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                enabled = !state.isSaving,
            ) { Text("Cambiar foto", color = Gold500) }
            // Each tap makes a new file, and its URI is stored before the launch so the result
            // callback can read it.
            TextButton(
                onClick = {
                    val uri = newCameraUri(context)
                    cameraUri = uri
                    takePhoto.launch(uri)
                },
                enabled = !state.isSaving,
            ) { Text("Tomar foto", color = Gold500) }
            // Removal is offered only when a photo URL is set.
            if (student.photoUrl.isNotBlank()) {
                TextButton(onClick = viewModel::removePhoto, enabled = !state.isSaving) {
                    Text("Quitar foto", color = TextSecondary)
                }
            }
        }
        Spacer(Modifier.height(8.dp))

        SectionCard(student.name) {
            InfoRow("Correo", student.email)
            if (student.phone.isNotBlank()) InfoRow("Teléfono", student.phone)
            if (student.rut.isNotBlank()) InfoRow("RUT", student.rut)
            // The course title is used when a course is loaded; otherwise the student's own course
            // name is shown.
            InfoRow("Curso", home.course?.title ?: student.courseName)
            if (home.promotionName.isNotBlank()) InfoRow("Promoción", home.promotionName)
        }
        Spacer(Modifier.height(12.dp))

        // Los nuevos son los comprobantes aún no abiertos.
        val receiptsLabel = if (receiptsNewCount > 0) "$receiptsCount · $receiptsNewCount nuevos" else receiptsCount.toString()
        ProfileRow(Icons.AutoMirrored.Outlined.ReceiptLong, "Mis comprobantes", receiptsLabel, Color.White, onOpenReceipts)
        ProfileRow(Icons.Outlined.Lock, "Cambiar contraseña", null, Color.White, onChangePassword)
        ProfileRow(Icons.AutoMirrored.Outlined.Logout, "Cerrar sesión", null, Danger, onLogout)
    }
}

/** Archivo nuevo en cacheDir/camera, compartido por el FileProvider para que la cámara escriba en él. */
private fun newCameraUri(context: Context): Uri {
    // mkdirs creates the directory if needed. createTempFile then adds a unique name between the
    // photo_ prefix and the .jpg suffix, so shots never overwrite each other.
    val dir = File(context.cacheDir, SessionCleanup.CAMERA_DIR).apply { mkdirs() }
    val file = File.createTempFile("photo_", ".jpg", dir)
    // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority is
    // configured to cover the camera directory.
    return FileProvider.getUriForFile(context, context.packageName + ".files", file)
}

/**
 * Draws one clickable row: an icon, a label taking the free width, an optional value and a
 * trailing arrow.
 */
@Composable
private fun ProfileRow(icon: ImageVector, label: String, value: String?, color: Color, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(52.dp).clickable(onClick = onClick).padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon turns red only when the row's color is Danger; any other color gets a gold
        // icon.
        Icon(icon, null, Modifier.size(21.dp), tint = if (color == Danger) Danger else Gold500)
        Spacer(Modifier.width(14.dp))
        Text(label, Modifier.weight(1f), color = color, style = MaterialTheme.typography.titleSmall)
        // A null value leaves the row without trailing text, as in the password and logout rows.
        if (value != null) Text(value, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, null, Modifier.size(20.dp), tint = TextSecondary)
    }
}
