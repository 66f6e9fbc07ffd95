/*
 * Shows the journal lines from LaporanDao.jurnal in a LaporanTable with six columns, each amount
 * passed through formatReportNumber. Two footer lines show the debit and kredit sums over all
 * rows.
 */
package snr.keikopos.feature.akuntansi.jurnal

import androidx.compose.runtime.Composable
import snr.keikopos.feature.laporan.IsiLaporan
import snr.keikopos.feature.laporan.LaporanTable
import snr.keikopos.feature.laporan.generator.formatReportNumber

@Composable fun JurnalReportScreen(onClose: () -> Unit) {
    LaporanTable("Jurnal List", listOf("Tanggal", "No. Jurnal", "Akun", "Keterangan", "Debit", "Kredit"), onClose) { dao ->
        val rows = dao.jurnal()
        IsiLaporan(
            rows.map { listOf(it.tanggal, it.noJurnal, it.akun, it.keterangan.orEmpty(), formatReportNumber(it.debit), formatReportNumber(it.kredit)) },
            listOf("Total Debit: " + formatReportNumber(rows.sumOf { it.debit }), "Total Kredit: " + formatReportNumber(rows.sumOf { it.kredit }))
        )
    }
}
