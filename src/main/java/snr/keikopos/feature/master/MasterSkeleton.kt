package snr.keikopos.feature.master

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class PerusahaanFullScreenBinding : Screen {
    @Composable override fun Content() { TODO() }
}
@Composable fun BarangScreen(onClose: () -> Unit) { TODO() }
internal fun encodeImageToJpegBlob(path: String, maxWidth: Int, maxHeight: Int): ByteArray? = TODO()
internal suspend fun showSavedSnackbar(host: androidx.compose.material3.SnackbarHostState) { TODO() }
internal suspend fun reloadBarangList(loadBarangList: suspend () -> Unit, onResult: (snr.keikopos.models.v_BarangModel) -> Unit, barangRepo: snr.keikopos.shared.repository.BarangRepository, barang: snr.keikopos.models.BarangModel) { TODO() }
internal suspend fun showKodeBentrokSnackbar(host: androidx.compose.material3.SnackbarHostState, e: snr.keikopos.shared.repository.KodeSudahDipakaiException) { TODO() }
internal suspend fun showSaveErrorSnackbar(host: androidx.compose.material3.SnackbarHostState, e: Exception) { TODO() }
