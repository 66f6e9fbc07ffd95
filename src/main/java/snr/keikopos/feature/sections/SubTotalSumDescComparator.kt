/*
 * Orders map entries by the summed subTotal of their TicketItemEntity values, largest first.
 */
package snr.keikopos.feature.sections

import kotlin.comparisons.compareValues
import snr.keikopos.db.entities.TicketItemEntity

internal class SubTotalSumDescComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val bSum = ((b as Map.Entry<*, *>).value as Iterable<*>)
            .sumOf { (it as TicketItemEntity).subTotal }
        val aSum = ((a as Map.Entry<*, *>).value as Iterable<*>)
            .sumOf { (it as TicketItemEntity).subTotal }
        // Passing bSum first reverses the order, so sums of 30 and 50 put the 50 entry first.
        return compareValues(bSum, aSum)
    }
}
