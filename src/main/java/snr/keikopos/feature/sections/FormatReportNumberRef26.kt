/*
 * Wraps the formatReportNumber reference in an internal (Double) -> String value, so the formatter
 * can be stored or passed.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef26 = (Double) -> String

internal val formatReportNumberRef26: FormatReportNumberRef26 = ::formatReportNumber
