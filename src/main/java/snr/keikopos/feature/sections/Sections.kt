/*
 * Draws the main sections as scrolling columns under a heading. They hold home cards leading to
 * each other section, a dashboard summary, master data and tools entry lists from the sidebar
 * catalog, an empty transaksi section, and report groups. Entries in every list open through
 * bukaEntri, the same path as a sidebar click, while the cards and the report button call
 * onNavigateTo. The dashboard loads its figures once on the IO dispatcher and shows a loading line
 * until they arrive.
 */
package snr.keikopos.feature.sections

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.compose.koinInject
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.entities.TicketItemEntity
import snr.keikopos.feature.NavigationItem
import snr.keikopos.feature.ikonBagian
import snr.keikopos.feature.laporan.generator.formatReportNumber
import snr.keikopos.feature.sections.home_android.EntriSidebar
import snr.keikopos.shared.repository.RepositorySwitcher

/**
 * Padding is applied after verticalScroll, so it scrolls along with the content.
 */
@Composable
private fun KolomBagian(judul: String, isi: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(judul, style = MaterialTheme.typography.headlineSmall)
        isi()
    }
}

/**
 * Each entry opens through bukaEntri, so an action entry runs its action, and any other entry is
 * recorded as recently used and then opened.
 */
@Composable
private fun DaftarEntri(entri: List<EntriSidebar>) = entri.forEach { e ->
    ListItem(
        headlineContent = { Text(e.label) },
        leadingContent = { Icon(e.ikon, null) },
        modifier = Modifier.clickable { bukaEntri(e) },
    )
}

@Composable fun HomeSection(sessionManager: SessionManager, onNavigateTo: (NavigationItem) -> Unit) {
    KolomBagian("Selamat datang, ${sessionManager.userName.orEmpty()}") {
        sessionManager.currentPerusahaan?.let { Text(it.nama, style = MaterialTheme.typography.titleMedium) }
        // Home itself is left out, so the cards list every other NavigationItem in declaration
        // order.
        NavigationItem.entries.filter { it != NavigationItem.Home }.forEach { item ->
            Card(onClick = { onNavigateTo(item) }, Modifier.fillMaxWidth()) {
                ListItem(headlineContent = { Text(item.title) }, leadingContent = { Icon(ikonBagian(item), null) })
            }
        }
    }
}

private class Ringkasan(
    val jumlahBarang: Int,
    val totalStok: Double,
    val jumlahTransaksi: Int,
    val totalPenjualan: Double,
    val produkTeratas: List<Pair<String, Double>>,
)

@Composable fun DashboardSection(onNavigateTo: (NavigationItem) -> Unit) {
    val repositorySwitcher: RepositorySwitcher = koinInject()
    var ringkasan by remember { mutableStateOf<Ringkasan?>(null) }
    /**
     * Keyed on Unit, so the figures load once per entry and do not refresh while the section stays
     * shown.
     */
    LaunchedEffect(Unit) {
        ringkasan = withContext(Dispatchers.IO) {
            val barang = loadBarangItems(repositorySwitcher)
            val tiket = DatabaseHelper.getDatabase().ticketDao()
            // Ticket items are grouped by item code, ordered with SubTotalSumDescComparator and
            // cut to five. Each group takes its name from its first row and its value from the sum
            // of subTotal. For example, rows of 10000 and 5000 for one code give that name with
            // 15000.
            val teratas = tiket.selectAllItems().groupBy { it.kodeBarang }.entries
                .sortedWith(SubTotalSumDescComparator<Map.Entry<String, List<TicketItemEntity>>>())
                .take(5)
                .map { (_, baris) -> baris.first().namaBarang to baris.sumOf { it.subTotal } }
            // Stock is summed over every loaded item, while the transaction count and sales total
            // come from the ticket DAO.
            Ringkasan(barang.size, barang.sumOf { it.stok }, tiket.count(), tiket.totalPenjualan(), teratas)
        }
    }
    KolomBagian(NavigationItem.Dashboard.title) {
        val r = ringkasan
        // A null value means the figures are still loading.
        if (r == null) {
            Text("Memuat...")
        } else {
            Text("Jumlah barang: ${r.jumlahBarang}")
            Text("Total stok: ${formatReportNumber(r.totalStok)}")
            Text("Jumlah transaksi: ${r.jumlahTransaksi}")
            Text("Total penjualan: ${formatReportNumber(r.totalPenjualan)}")
            Text("Produk terlaris", style = MaterialTheme.typography.titleMedium)
            // An empty top list shows a message instead.
            if (r.produkTeratas.isEmpty()) Text("Belum ada penjualan.")
            r.produkTeratas.forEach { (nama, total) -> Text("$nama: ${formatReportNumber(total)}") }
        }
        Button(onClick = { onNavigateTo(NavigationItem.Laporan) }) { Text("Lihat Laporan") }
    }
}

@Composable fun MasterDataSection(sessionManager: SessionManager) {
    KolomBagian(NavigationItem.MasterData.title) {
        DaftarEntri(katalogBagian(sessionManager, NavigationItem.MasterData, sessionManager.currentHakAkses))
    }
}

/**
 * The session is not used; this section has no entries yet.
 */
@Composable fun TransaksiSection(sessionManager: SessionManager) {
    KolomBagian(NavigationItem.Transaksi.title) { Text("Belum ada menu transaksi.") }
}

@Composable fun ToolsSection(sessionManager: SessionManager) {
    KolomBagian(NavigationItem.Tools.title) {
        DaftarEntri(katalogBagian(sessionManager, NavigationItem.Tools, sessionManager.currentHakAkses))
    }
}

@Composable fun LaporanSection(sessionManager: SessionManager, onNavigateTo: (NavigationItem) -> Unit) {
    // grupLaporanTerlihat remembers whether unit and production data exist, so those database
    // checks run once while this section stays in composition.
    val grup = grupLaporanTerlihat(sessionManager, sessionManager.currentHakAkses)
    KolomBagian(NavigationItem.Laporan.title) {
        grup.forEach { (judul, entri) ->
            Text(judul, style = MaterialTheme.typography.titleMedium)
            DaftarEntri(entri)
        }
    }
}
