/*
 * Renders the shared report table: a title row with a close button, a bold header row from the
 * column names, a scrolling list of rows and bold total lines beneath. Each report screen passes a
 * loader that receives a LaporanDao on the IO dispatcher and returns an IsiLaporan. Until the
 * loader finishes, only the title row is shown. An empty row list shows a placeholder message
 * instead of the header, rows and totals.
 */
package snr.keikopos.feature.laporan

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.dao.LaporanDao

/** A loaded report: its rows as display text and its total lines. */
internal class IsiLaporan(val baris: List<List<String>>, val total: List<String>)

/** The table every report screen shows; [muat] runs once, off the UI thread. */
@Composable
internal fun LaporanTable(judul: String, kolom: List<String>, onClose: () -> Unit, muat: (LaporanDao) -> IsiLaporan) {
    /**
     * produceState has no keys, so the producer starts once per entry into composition, and a
     * different muat lambda passed on recomposition does not reload the data. A null value means
     * the data is still loading.
     */
    val isi by produceState<IsiLaporan?>(null) {
        value = withContext(Dispatchers.IO) { muat(LaporanDao(DatabaseHelper.getDatabase())) }
    }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(judul, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "Tutup laporan") }
        }
        val data = isi ?: return@Column
        if (data.baris.isEmpty()) {
            Text("Belum ada data.")
            return@Column
        }
        BarisLaporan(kolom, FontWeight.Bold)
        HorizontalDivider()
        // weight(1f) gives the rows the space left between the header and the totals, so the
        // totals stay visible below a long list.
        LazyColumn(Modifier.weight(1f)) { items(data.baris) { BarisLaporan(it) } }
        HorizontalDivider()
        data.total.forEach { Text(it, Modifier.padding(top = 4.dp), fontWeight = FontWeight.Bold) }
    }
}

/**
 * Every cell gets the same weight, so cells line up with the header only when each row has as many
 * cells as kolom.
 */
@Composable
private fun BarisLaporan(sel: List<String>, fontWeight: FontWeight? = null) {
    Row(Modifier.padding(vertical = 4.dp)) {
        sel.forEach { Text(it, Modifier.weight(1f).padding(end = 8.dp), fontWeight = fontWeight) }
    }
}
