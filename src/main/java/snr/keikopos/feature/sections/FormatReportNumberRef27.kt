/*
 * Keeps a module-internal reference to formatReportNumber, typed as a function that turns a Double
 * into a String.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef27 = (Double) -> String

internal val formatReportNumberRef27: FormatReportNumberRef27 = ::formatReportNumber
