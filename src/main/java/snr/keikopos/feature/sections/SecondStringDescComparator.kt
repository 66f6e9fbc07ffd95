/*
 * Sorts lists in descending order by their second element compared as a String.
 */
package snr.keikopos.feature.sections

import kotlin.comparisons.compareValues

internal class SecondStringDescComparator<T> : Comparator<T> {
    /**
     * Comparison is lexical, so "9" comes before "10".
     */
    override fun compare(a: T, b: T): Int = compareValues((b as List<*>)[1] as String, (a as List<*>)[1] as String)
}
