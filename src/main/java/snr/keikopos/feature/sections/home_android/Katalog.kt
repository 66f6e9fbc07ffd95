package snr.keikopos.feature.sections.home_android

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import snr.keikopos.feature.NavigationItem
import snr.keikopos.feature.produksi.ProductionLabels

data class LaporanSidebarItem(val title: String, val needsMenus: List<String> = emptyList())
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
data class EntriSidebar(val bagian: NavigationItem, val kunci: String, val label: String, val ikon: ImageVector, val warna: Color? = null)
data class KonteksMenu(val tipeUsaha: String?, val jumlahLokasi: Int)

fun entriSidebarKatalog(bagian: NavigationItem, konteks: KonteksMenu, punyaIzin: (String) -> Boolean, labels: ProductionLabels.Labels): List<EntriSidebar> = TODO()
fun entriLaporanSidebar(konteks: KonteksMenu, punyaIzin: (String) -> Boolean, adaUnit: Boolean, adaProduksi: Boolean, pkp: Boolean): List<EntriSidebar> = TODO()
fun entriLaporanDariGrup(grup: LaporanSidebarGrup, punyaIzin: (String) -> Boolean): List<EntriSidebar> = TODO()
fun laporanGrupTerlihat(grup: LaporanSidebarGrup, tipeUsaha: String?, adaUnit: Boolean, adaProduksi: Boolean, pkp: Boolean, punyaIzin: (String) -> Boolean): Boolean = TODO()
fun petaEntriSidebar(entri: List<EntriSidebar>): Map<String, EntriSidebar> = TODO()
fun idEntriSidebar(bagian: NavigationItem, kunci: String): String = TODO()
fun warnaBagian(bagian: NavigationItem): Color = TODO()
fun warnaEntriSidebar(warna: Color?, warnaTeksUtama: Color): Color = TODO()
object EntriAksiMenu {
    /** Runs a direct action (sync); true when the entry was one. */
    fun jalankan(bagian: NavigationItem, kunci: String, isSyncing: Boolean): Boolean = TODO()
}
