/*
 * Exposes formatReportNumber as a function value of type (Double) -> String, visible only within
 * this module.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef3 = (Double) -> String

internal val formatReportNumberRef3: FormatReportNumberRef3 = ::formatReportNumber
