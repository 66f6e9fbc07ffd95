/*
 * Stores formatReportNumber as an internal function reference typed (Double) -> String, so it can
 * be passed as an argument.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef35 = (Double) -> String

internal val formatReportNumberRef35: FormatReportNumberRef35 = ::formatReportNumber
