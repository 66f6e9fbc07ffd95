/*
 * Binds formatReportNumber to an internal function-typed value, so callers hold a Double-to-String
 * formatter reference.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef24 = (Double) -> String

internal val formatReportNumberRef24: FormatReportNumberRef24 = ::formatReportNumber
