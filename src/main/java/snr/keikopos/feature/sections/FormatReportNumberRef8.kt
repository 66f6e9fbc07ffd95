/*
 * Keeps an internal (Double) -> String reference to formatReportNumber, so callers can hold the
 * formatter as a function value.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef8 = (Double) -> String

internal val formatReportNumberRef8: FormatReportNumberRef8 = ::formatReportNumber
