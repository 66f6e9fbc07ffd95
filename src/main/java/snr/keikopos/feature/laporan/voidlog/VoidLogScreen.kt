package snr.keikopos.feature.laporan.voidlog

import androidx.compose.runtime.Composable

@Composable fun VoidLogScreen(onClose: () -> Unit) { TODO() }
