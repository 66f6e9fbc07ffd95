/*
 * Edits the current company's name, business type and PKP flag, and shows the stored plan limits
 * from the session. The company row is read once from the database by the session company's id,
 * and edits are kept in local state. On Simpan, a copy of that row is written to the database and
 * then into the session, and either outcome is reported in a snackbar. It runs as a Voyager
 * screen, and the back button pops it.
 */
package snr.keikopos.feature.master

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.global.*

private val TIPE_USAHA = listOf("RETAIL", "F&B", "APOTEK", "BENGKEL", "ELEKTRONIK")

/** The current company's profile. The plan is shown read-only: only the sign-in server writes it. */
class PerusahaanFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val session: SessionManager = koinInject()
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        val snackbar = remember { SnackbarHostState() }
        val toastLevel = remember { mutableStateOf(ToastLevel.Success) }
        // Falls back to the session's copy when the row is not found. The value is null when there
        // is no current company, which disables saving.
        val p = remember { session.currentPerusahaan?.let { DatabaseHelper.getDatabase().perusahaanDao().findById(it.id) ?: it } }
        var nama by remember { mutableStateOf(p?.nama.orEmpty()) }
        var tipe by remember { mutableStateOf(p?.tipeUsaha) }
        // PKP is stored as an Int: 1 shows checked and anything else unchecked, and saving writes
        // 1 or 0.
        var pkp by remember { mutableStateOf(p?.pkp == 1) }

        Surface(Modifier.fillMaxSize()) {
            Box {
                Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CustomIconButton(Icons.AutoMirrored.Filled.ArrowBack, { navigator.pop() }, contentDescription = "Kembali")
                        Text("Perusahaan", style = MaterialTheme.typography.titleLarge)
                    }
                    CustomInput(nama, { nama = it }, "Nama Perusahaan")
                    // With kosongNilai set to null, "-" shows when no type is set, and choosing it
                    // saves tipeUsaha as null.
                    Pilihan("Tipe Usaha", tipe, null, { Text("-") }, TIPE_USAHA.associateWith { it }) { tipe = it }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(pkp, { pkp = it })
                        Text("PKP (Pengusaha Kena Pajak)")
                    }
                    // enabled requires p != null and a non-blank name, so the p!! in onClick
                    // holds. The name is trimmed before saving, so "  Toko  " is saved as "Toko".
                    Button(
                        onClick = {
                            val baru = p!!.copy(nama = nama.trim(), tipeUsaha = tipe, pkp = if (pkp) 1 else 0)
                            val pesan = try {
                                // The session is updated only after the database update returns,
                                // so a failed write leaves the session unchanged.
                                DatabaseHelper.getDatabase().perusahaanDao().update(baru)
                                session.currentPerusahaan = baru
                                toastLevel.value = ToastLevel.Success
                                "Perusahaan berhasil disimpan"
                            } catch (e: Exception) {
                                toastLevel.value = ToastLevel.Danger
                                "Gagal menyimpan perusahaan: ${e.message}"
                            }
                            scope.launch { snackbar.showSnackbar(pesan) }
                        },
                        enabled = p != null && nama.isNotBlank(),
                    ) { Text("Simpan") }

                    HorizontalDivider()
                    Text("Paket", style = MaterialTheme.typography.titleMedium)
                    // The plan block appears only when muType is set. Any other missing value
                    // prints "-", and muExpired is formatted with formatDateStringRegional first.
                    if (session.muType.isNullOrBlank()) Text("Belum ada paket tersimpan.")
                    else listOf(
                        "Paket" to session.muType,
                        "Berlaku sampai" to session.muExpired?.let(::formatDateStringRegional),
                        "Maks. barang" to session.maxBarang,
                        "Maks. transaksi" to session.maxTransaksi,
                        "Maks. lokasi" to session.maxLokasi,
                        "Maks. perangkat" to session.maxDevice,
                    ).forEach { (label, nilai) -> Text("$label: ${nilai ?: "-"}") }
                }
                // The snackbar's colour comes from toastLevel, which is set before the message is
                // shown.
                SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter)) { CustomToastSnackbar(it, toastLevel.value) }
            }
        }
    }
}
