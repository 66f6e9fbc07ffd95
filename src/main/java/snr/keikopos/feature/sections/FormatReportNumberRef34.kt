/*
 * Exposes the formatReportNumber reference as an internal value of a Double-to-String function
 * type for passing around.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef34 = (Double) -> String

internal val formatReportNumberRef34: FormatReportNumberRef34 = ::formatReportNumber
