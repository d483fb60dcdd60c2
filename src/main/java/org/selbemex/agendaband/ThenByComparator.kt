/*
 * Wraps a comparator of GateWaiter values and falls back to each waiter's seq when that comparator
 * reports a tie, so equally ranked waiters keep seq order.
 */
package org.selbemex.agendaband

import kotlin.comparisons.compareValues
import org.selbemex.agendaband.AgendaBandModule.GateWaiter

class ThenByComparator(
    private val comparator: Comparator<GateWaiter>,
) : Comparator<GateWaiter> {
    override fun compare(o1: GateWaiter, o2: GateWaiter): Int {
        val original = comparator.compare(o1, o2)
        if (original != 0) return original
        // Ties are broken by seq.
        return compareValues(o1.seq, o2.seq)
    }
}
