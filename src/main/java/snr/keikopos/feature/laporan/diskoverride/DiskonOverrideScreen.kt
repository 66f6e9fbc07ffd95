package snr.keikopos.feature.laporan.diskoverride

import androidx.compose.runtime.Composable

@Composable fun DiskonOverrideScreen(onClose: () -> Unit) { TODO() }
