package snr.keikopos.feature.laporan.ppn

import androidx.compose.runtime.Composable

enum class PpnReportType { KELUARAN, MASUKAN }
@Composable fun PpnReportScreen(reportType: PpnReportType, onClose: () -> Unit) { TODO() }
