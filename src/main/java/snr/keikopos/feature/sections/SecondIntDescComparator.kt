/*
 * Sorts lists in descending order by their second element parsed as an Int.
 */
package snr.keikopos.feature.sections

import kotlin.comparisons.compareValues

internal class SecondIntDescComparator<T> : Comparator<T> {
    /**
     * Parsing as a number puts "10" before "9"; a non-numeric element throws.
     */
    override fun compare(a: T, b: T): Int = compareValues(
        ((b as List<*>)[1] as String).toInt(),
        ((a as List<*>)[1] as String).toInt(),
    )
}
