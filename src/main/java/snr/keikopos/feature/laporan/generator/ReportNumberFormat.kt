package snr.keikopos.feature.laporan.generator

fun formatReportNumber(value: Double): String = TODO()
