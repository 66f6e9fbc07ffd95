/*
 * Wraps the formatReportNumber function reference in an internal value, so a caller can hold it as
 * a function that turns a Double into a String.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef33 = (Double) -> String

internal val formatReportNumberRef33: FormatReportNumberRef33 = ::formatReportNumber
