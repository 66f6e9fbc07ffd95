/*
 * Binds formatReportNumber to an internal function value, so callers can pass the formatter
 * wherever a Double-to-String function is expected.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef31Alt = (Double) -> String

internal val formatReportNumberRef31Alt: FormatReportNumberRef31Alt = ::formatReportNumber
