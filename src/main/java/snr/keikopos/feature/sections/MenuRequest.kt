package snr.keikopos.feature.sections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import cafe.adriel.voyager.core.screen.Screen
import snr.keikopos.feature.NavigationItem
import snr.keikopos.feature.master.BarangScreen
import snr.keikopos.feature.master.PerusahaanFullScreenBinding
import snr.keikopos.feature.sections.home_android.idEntriSidebar
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.AppState

object MenuRequest {
    /** Records an opened entry in "Terakhir dipakai"; MainScreen sets it. */
    var catatTerpakai: (NavigationItem, String) -> Unit = { _, _ -> }
    /** A screen that stands outside the tabs (the company screen); MainScreen pushes it. */
    val layarDiminta: MutableState<Screen?> = mutableStateOf(null)

    /** Entries with a screen open as a tab; the rest show their section. */
    fun open(bagian: NavigationItem, kunci: String) {
        val isi: (@Composable (String) -> Unit)? = when (kunci) {
            "Barang" -> { tabId -> BarangScreen(onClose = { DocTabs.closeScreen(tabId) }) }
            "Log Void" -> { tabId -> VoidLogTab(tabId) }
            "Diskon Override" -> { tabId -> DiskonOverrideTab(tabId) }
            "Jurnal List" -> { tabId -> JurnalReportTab(tabId) }
            "PPN Keluaran" -> { tabId -> PpnKeluaranTab(tabId) }
            "PPN Masukan" -> { tabId -> PpnMasukanTab(tabId) }
            else -> null
        }
        when {
            kunci == "Perusahaan" -> layarDiminta.value = PerusahaanFullScreenBinding()
            isi != null -> DocTabs.open(idEntriSidebar(bagian, kunci), kunci, isi)
            else -> {
                bukaBagian(bagian)
                DocTabs.browseSection()
            }
        }
    }

    fun bukaBagian(bagian: NavigationItem) = AppState.setSelectedNavigationItem(bagian)
}
