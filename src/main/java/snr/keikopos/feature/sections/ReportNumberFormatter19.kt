/*
 * Singleton (Double) -> String function that delegates every value to formatReportNumber.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal object ReportNumberFormatter19 : (Double) -> String {
    override fun invoke(value: Double): String = formatReportNumber(value)
}
