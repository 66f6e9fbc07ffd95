/*
 * Shows discount overrides: each row from dao.diskonOverride() becomes date, note number, item
 * name, normal price, discount, user and reason, with a null user or reason shown blank, and one
 * total line sums the discounts.
 */
package snr.keikopos.feature.laporan.diskoverride

import androidx.compose.runtime.Composable
import snr.keikopos.feature.laporan.IsiLaporan
import snr.keikopos.feature.laporan.LaporanTable
import snr.keikopos.feature.laporan.generator.formatReportNumber

@Composable fun DiskonOverrideScreen(onClose: () -> Unit) {
    LaporanTable("Diskon Override", listOf("Tanggal", "No. Nota", "Barang", "Harga Normal", "Diskon", "User", "Alasan"), onClose) { dao ->
        val rows = dao.diskonOverride()
        IsiLaporan(
            rows.map { listOf(it.tanggal, it.noNota, it.namaBarang, formatReportNumber(it.hargaNormal), formatReportNumber(it.diskon), it.userName.orEmpty(), it.alasan.orEmpty()) },
            listOf("Total: " + formatReportNumber(rows.sumOf { it.diskon }))
        )
    }
}
