/*
 * Holds a module-internal function reference to formatReportNumber, so a caller can store it or
 * pass it on.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef5 = (Double) -> String

internal val formatReportNumberRef5: FormatReportNumberRef5 = ::formatReportNumber
