package snr.keikopos.feature.sections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import snr.keikopos.data.SessionManager
import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.db.entities.hasPermission
import snr.keikopos.feature.NavigationItem
import snr.keikopos.feature.laporan.LaporanSectionVisibility
import snr.keikopos.feature.produksi.ProductionLabels
import snr.keikopos.feature.sections.home_android.EntriAksiMenu
import snr.keikopos.feature.sections.home_android.EntriSidebar
import snr.keikopos.feature.sections.home_android.KonteksMenu
import snr.keikopos.feature.sections.home_android.LAPORAN_SIDEBAR
import snr.keikopos.feature.sections.home_android.entriLaporanDariGrup
import snr.keikopos.feature.sections.home_android.entriSidebarKatalog
import snr.keikopos.feature.sections.home_android.laporanGrupTerlihat
import snr.keikopos.services.BackgroundSyncManager

/** No access row means allowed, as in MainScreen. */
internal fun izinDari(hak: HakAksesEntity?): (String) -> Boolean = { kunci -> hak?.let { hasPermission(it, kunci) } ?: true }

// The catalog does not use the location count, so 1 stands in for it.
internal fun katalogBagian(sessionManager: SessionManager, bagian: NavigationItem, hak: HakAksesEntity?): List<EntriSidebar> {
    val tipeUsaha = sessionManager.currentPerusahaan?.tipeUsaha
    return entriSidebarKatalog(bagian, KonteksMenu(tipeUsaha, 1), izinDari(hak), ProductionLabels.get(tipeUsaha))
}

/** Report groups (title, entries) visible to the session, by the sidebar's rules; LaporanSection and the palette share it. */
@Composable
internal fun grupLaporanTerlihat(sessionManager: SessionManager, hak: HakAksesEntity?): List<Pair<String, List<EntriSidebar>>> {
    val adaUnit = remember { LaporanSectionVisibility.adaDataBarangUnit() }
    val adaProduksi = remember { LaporanSectionVisibility.adaDataProduksi() }
    val perusahaan = sessionManager.currentPerusahaan
    val izin = izinDari(hak)
    return LAPORAN_SIDEBAR.filter { laporanGrupTerlihat(it, perusahaan?.tipeUsaha, adaUnit, adaProduksi, perusahaan?.pkp == 1, izin) }
        .map { (if (it.showTrendAR) ProductionLabels.get(perusahaan?.tipeUsaha).menuProduksi else it.title) to entriLaporanDariGrup(it, izin) }
}

/** Opens an entry exactly as a sidebar click does. */
internal fun bukaEntri(entri: EntriSidebar) {
    if (!EntriAksiMenu.jalankan(entri.bagian, entri.kunci, BackgroundSyncManager.isSyncing.value)) {
        MenuRequest.catatTerpakai(entri.bagian, entri.kunci)
        MenuRequest.open(entri.bagian, entri.kunci)
    }
}
