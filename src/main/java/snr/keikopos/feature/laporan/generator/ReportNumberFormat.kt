package snr.keikopos.feature.laporan.generator

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Formats [value] as Indonesian reports write it: "-1.234.567,89". At most two decimals, rounded
 * half-up from the shortest decimal form (1.005 -> "1,01"), without trailing zeros; a value that
 * rounds to zero has no minus. NaN and infinities are no amount a report can show: they give "-".
 */
fun formatReportNumber(value: Double): String {
    if (!value.isFinite()) return "-"
    val r = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
    val parts = r.abs().toPlainString().split('.')
    val ribuan = parts[0].reversed().chunked(3).joinToString(".").reversed()
    return (if (r.signum() < 0) "-" else "") + ribuan + (parts.getOrNull(1)?.let { ",$it" } ?: "")
}
