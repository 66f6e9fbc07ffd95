/*
 * Builds the sidebar entries a user may see, then gives them ids, colours and direct actions.
 * entriSidebarKatalog returns fixed entries for each section, filtered by the punyaIzin predicate.
 * entriLaporanSidebar first keeps the report groups that pass laporanGrupTerlihat, then turns each
 * kept group into entries through entriLaporanDariGrup. Both paths share bolehBuka, so an empty
 * needsMenus list always passes. petaEntriSidebar keys the entries by idEntriSidebar, and
 * EntriAksiMenu.jalankan lets a caller run the sync entry directly instead of opening a screen.
 */
package snr.keikopos.feature.sections.home_android

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Sync
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import snr.keikopos.feature.NavigationItem
import snr.keikopos.feature.produksi.ProductionLabels
import snr.keikopos.services.BackgroundSyncManager

/**
 * The title serves as both key and label in entriLaporanDariGrup, and needsMenus is checked
 * through bolehBuka.
 */
data class LaporanSidebarItem(val title: String, val needsMenus: List<String> = emptyList())
/**
 * Each list and flag here is a condition in laporanGrupTerlihat; an empty list or a false flag
 * leaves that condition open.
 */
data class LaporanSidebarGrup(
    val title: String,
    val items: List<LaporanSidebarItem>,
    val needsMenus: List<String> = emptyList(),
    val kategoriAktif: List<String> = emptyList(),
    val kategoriLebarAktif: List<String> = emptyList(),
    val dariImport: Boolean = false,
    val dariEkspor: Boolean = false,
    val showTrendAR: Boolean = false,
    val dariPpn: Boolean = false,
)
/**
 * A null warna makes warnaEntriSidebar fall back to the caller's main text colour.
 */
data class EntriSidebar(val bagian: NavigationItem, val kunci: String, val label: String, val ikon: ImageVector, val warna: Color? = null)
data class KonteksMenu(val tipeUsaha: String?, val jumlahLokasi: Int)

/** Only screens and actions that exist; a section with none gets an empty list. */
fun entriSidebarKatalog(bagian: NavigationItem, konteks: KonteksMenu, punyaIzin: (String) -> Boolean, labels: ProductionLabels.Labels): List<EntriSidebar> = when (bagian) {
    /**
     * The entry name is also the permission key, so Barang is listed only when punyaIzin("Barang")
     * is true, and kunci and label are the same string.
     */
    NavigationItem.MasterData -> listOf("Barang" to Icons.Default.Inventory2, "Perusahaan" to Icons.Default.Business)
        .filter { punyaIzin(it.first) }
        .map { (kunci, ikon) -> EntriSidebar(bagian, kunci, kunci, ikon) }
    NavigationItem.Tools -> listOf(EntriSidebar(bagian, "Sinkronisasi", "Sinkronisasi", Icons.Default.Sync))
    else -> emptyList()
}

fun entriLaporanSidebar(konteks: KonteksMenu, punyaIzin: (String) -> Boolean, adaUnit: Boolean, adaProduksi: Boolean, pkp: Boolean): List<EntriSidebar> =
    LAPORAN_SIDEBAR.filter { laporanGrupTerlihat(it, konteks.tipeUsaha, adaUnit, adaProduksi, pkp, punyaIzin) }
        .flatMap { entriLaporanDariGrup(it, punyaIzin) }

fun entriLaporanDariGrup(grup: LaporanSidebarGrup, punyaIzin: (String) -> Boolean): List<EntriSidebar> =
    grup.items.filter { bolehBuka(it.needsMenus, punyaIzin) }
        .map { EntriSidebar(NavigationItem.Laporan, it.title, it.title, Icons.Default.Assessment) }

/**
 * Every condition must hold, and a list condition fails on a null type: with kategoriAktif =
 * ["Retail"] and tipeUsaha null the group is hidden, because null is not in the list.
 */
fun laporanGrupTerlihat(grup: LaporanSidebarGrup, tipeUsaha: String?, adaUnit: Boolean, adaProduksi: Boolean, pkp: Boolean, punyaIzin: (String) -> Boolean): Boolean =
    (grup.kategoriAktif.isEmpty() || tipeUsaha in grup.kategoriAktif) &&
        (grup.kategoriLebarAktif.isEmpty() || tipeUsaha in grup.kategoriLebarAktif) &&
        (!grup.dariImport || adaUnit) && (!grup.dariEkspor || adaProduksi) && (!grup.dariPpn || pkp) &&
        bolehBuka(grup.needsMenus, punyaIzin)

// An empty list needs no permission; otherwise any one of them is enough.
private fun bolehBuka(needsMenus: List<String>, punyaIzin: (String) -> Boolean) =
    needsMenus.isEmpty() || needsMenus.any(punyaIzin)

/**
 * Entries with the same section and key collapse into one, and associateBy keeps the last of them.
 */
fun petaEntriSidebar(entri: List<EntriSidebar>): Map<String, EntriSidebar> = entri.associateBy { idEntriSidebar(it.bagian, it.kunci) }
/**
 * For example, Tools with Sinkronisasi gives "Tools:Sinkronisasi".
 */
fun idEntriSidebar(bagian: NavigationItem, kunci: String): String = "${bagian.name}:$kunci"
fun warnaBagian(bagian: NavigationItem): Color = when (bagian) {
    NavigationItem.Home -> Color(0xFF1E88E5)
    NavigationItem.Dashboard -> Color(0xFF8E24AA)
    NavigationItem.MasterData -> Color(0xFF43A047)
    NavigationItem.Transaksi -> Color(0xFFFB8C00)
    NavigationItem.Tools -> Color(0xFF546E7A)
    NavigationItem.Laporan -> Color(0xFFE53935)
}
fun warnaEntriSidebar(warna: Color?, warnaTeksUtama: Color): Color = warna ?: warnaTeksUtama
object EntriAksiMenu {
    /** Runs a direct action (sync); true when the entry was one. */
    fun jalankan(bagian: NavigationItem, kunci: String, isSyncing: Boolean): Boolean {
        // Any other entry returns false, so the caller opens it as a screen. While a sync is
        // already running, the sync entry still returns true but starts no second sync.
        if (bagian != NavigationItem.Tools || kunci != "Sinkronisasi") return false
        if (!isSyncing) BackgroundSyncManager.triggerImmediateSync()
        return true
    }
}
