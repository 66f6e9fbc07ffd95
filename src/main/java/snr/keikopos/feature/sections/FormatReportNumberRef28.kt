/*
 * Holds formatReportNumber as an internal function value, so it can be injected wherever a
 * (Double) -> String is expected.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef28 = (Double) -> String

internal val formatReportNumberRef28: FormatReportNumberRef28 = ::formatReportNumber
