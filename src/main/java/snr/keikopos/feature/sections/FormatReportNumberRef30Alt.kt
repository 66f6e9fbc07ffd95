/*
 * Provides an internal (Double) -> String value that points directly to formatReportNumber, so
 * callers can pass it as a function.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef30Alt = (Double) -> String

internal val formatReportNumberRef30Alt: FormatReportNumberRef30Alt = ::formatReportNumber
