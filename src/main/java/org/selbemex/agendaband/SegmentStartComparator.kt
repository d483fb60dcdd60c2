package org.selbemex.agendaband

import kotlin.comparisons.compareValues

/**
 * Orders segments by start time; a non-Segment argument throws ClassCastException.
 */
internal class SegmentStartComparator<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues(
      (a as AgendaBandModule.SleepSessionTotals.Segment).startEpochSec,
      (b as AgendaBandModule.SleepSessionTotals.Segment).startEpochSec
    )
  }
}
