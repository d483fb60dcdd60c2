/*
 * Orders GateWaiter objects by descending priority by comparing b to a, so higher priorities sort
 * first and equal priorities tie.
 */
package org.selbemex.agendaband

import org.selbemex.agendaband.AgendaBandModule.GateWaiter

class GateWaiterPriorityComparator :
    Comparator<GateWaiter> {
    override fun compare(
        a: GateWaiter,
        b: GateWaiter,
    ): Int = b.priority.compareTo(a.priority)
}
