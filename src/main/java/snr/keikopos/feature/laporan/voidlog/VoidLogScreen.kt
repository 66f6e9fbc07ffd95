/*
 * Shows the void log: each row from dao.voidLog() becomes date, note number, item, quantity,
 * value, user and reason, with nulls shown blank. The total line sums the voided values (nilai),
 * not the quantities.
 */
package snr.keikopos.feature.laporan.voidlog

import androidx.compose.runtime.Composable
import snr.keikopos.feature.laporan.IsiLaporan
import snr.keikopos.feature.laporan.LaporanTable
import snr.keikopos.feature.laporan.generator.formatReportNumber

@Composable fun VoidLogScreen(onClose: () -> Unit) {
    LaporanTable("Log Void", listOf("Tanggal", "No. Nota", "Barang", "Qty", "Nilai", "User", "Alasan"), onClose) { dao ->
        val rows = dao.voidLog()
        IsiLaporan(
            rows.map { listOf(it.tanggal, it.noNota, it.namaBarang, formatReportNumber(it.qty), formatReportNumber(it.nilai), it.userName.orEmpty(), it.alasan.orEmpty()) },
            listOf("Total: " + formatReportNumber(rows.sumOf { it.nilai }))
        )
    }
}
