package snr.keikopos.feature.akuntansi.jurnal

import androidx.compose.runtime.Composable

@Composable fun JurnalReportScreen(onClose: () -> Unit) { TODO() }
