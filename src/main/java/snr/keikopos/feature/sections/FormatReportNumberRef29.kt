/*
 * Stores a reference to formatReportNumber as an internal value, so code can pass the formatter as
 * a function argument.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef29 = (Double) -> String

internal val formatReportNumberRef29: FormatReportNumberRef29 = ::formatReportNumber
