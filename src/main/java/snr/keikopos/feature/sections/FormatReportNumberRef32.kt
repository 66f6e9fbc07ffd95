/*
 * Keeps formatReportNumber reachable as an internal (Double) -> String reference that can be
 * supplied as a lambda argument.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef32 = (Double) -> String

internal val formatReportNumberRef32: FormatReportNumberRef32 = ::formatReportNumber
