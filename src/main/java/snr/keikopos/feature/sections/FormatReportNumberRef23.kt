/*
 * Exposes formatReportNumber as a module-internal (Double) -> String value that callers can pass
 * as a function.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef23 = (Double) -> String

internal val formatReportNumberRef23: FormatReportNumberRef23 = ::formatReportNumber
