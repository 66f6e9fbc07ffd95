/*
 * Exposes formatReportNumber through an internal value typed as a function from Double to String.
 */
package snr.keikopos.feature.sections

import snr.keikopos.feature.laporan.generator.formatReportNumber

internal typealias FormatReportNumberRef7 = (Double) -> String

internal val formatReportNumberRef7: FormatReportNumberRef7 = ::formatReportNumber
