/*
 * Provides formatReportNumber as an internal function-typed value, so callers can inject the
 * formatter as an argument.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef9 = (Double) -> String

internal val formatReportNumberRef9: FormatReportNumberRef9 = ::formatReportNumber
