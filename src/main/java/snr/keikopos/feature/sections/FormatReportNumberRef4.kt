/*
 * Gives this module a (Double) -> String value referencing formatReportNumber, for passing as a
 * function.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef4 = (Double) -> String

internal val formatReportNumberRef4: FormatReportNumberRef4 = ::formatReportNumber
