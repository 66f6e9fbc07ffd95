/*
 * Shows the PPN report of the chosen type through LaporanTable. MASUKAN reads dao.ppnMasukan() and
 * adds a Supplier column, while KELUARAN reads dao.ppnKeluaran() without it.
 */
package snr.keikopos.feature.laporan.ppn

import androidx.compose.runtime.Composable
import snr.keikopos.feature.laporan.IsiLaporan
import snr.keikopos.feature.laporan.LaporanTable
import snr.keikopos.feature.laporan.generator.formatReportNumber

/** KELUARAN: PPN on sales (Ticket); MASUKAN: PPN on purchases (Pembelian). */
enum class PpnReportType { KELUARAN, MASUKAN }

@Composable fun PpnReportScreen(reportType: PpnReportType, onClose: () -> Unit) {
    val masukan = reportType == PpnReportType.MASUKAN
    val kolom = if (masukan) listOf("No. Nota", "Tanggal", "Supplier", "DPP", "PPN") else listOf("No. Nota", "Tanggal", "DPP", "PPN")
    LaporanTable(if (masukan) "PPN Masukan" else "PPN Keluaran", kolom, onClose) { dao ->
        val rows = if (masukan) dao.ppnMasukan() else dao.ppnKeluaran()
        IsiLaporan(
            rows.map {
                // The supplier cell sits between the date and DPP only for MASUKAN, so each row
                // matches kolom: five cells against four. The total sums PPN, not DPP.
                listOf(it.noNota, it.tanggal) + (if (masukan) listOf(it.supplier.orEmpty()) else emptyList()) +
                    listOf(formatReportNumber(it.dpp), formatReportNumber(it.ppn))
            },
            listOf("Total: " + formatReportNumber(rows.sumOf { it.ppn }))
        )
    }
}
