package org.selbemex.agendaband

import kotlin.comparisons.compareValues

class ThenByComparator<T>(
    private val comparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val original = comparator.compare(o1, o2)
        if (original != 0) return original
        // Ties are broken by seq, so both arguments must be AgendaBandModule.GateWaiter at
        // runtime.
        return compareValues((o1 as AgendaBandModule.GateWaiter).seq, (o2 as AgendaBandModule.GateWaiter).seq)
    }
}
