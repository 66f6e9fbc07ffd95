/*
 * Binds formatReportNumber as an internal value so it can be stored or passed wherever a
 * Double-to-String function is needed.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef6 = (Double) -> String

internal val formatReportNumberRef6: FormatReportNumberRef6 = ::formatReportNumber
