/*
 * Compares sleep-session segments on startEpochSec alone. Equal starts compare as 0, so a stable
 * sort such as sortedWith keeps their input order.
 */
package org.selbemex.agendaband

import kotlin.comparisons.compareValues
import org.selbemex.agendaband.AgendaBandModule.SleepSessionTotals.Segment

/**
 * Orders segments by start time.
 */
internal class SegmentStartComparator : Comparator<Segment> {
  override fun compare(a: Segment, b: Segment): Int {
    return compareValues(
      a.startEpochSec,
      b.startEpochSec
    )
  }
}
