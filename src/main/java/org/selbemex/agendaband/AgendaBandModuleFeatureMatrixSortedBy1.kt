/*
 * Orders reflected Field objects by their names in natural String order, so two fields with equal
 * names compare as zero.
 */
package org.selbemex.agendaband

import java.lang.reflect.Field

class AgendaBandModuleFeatureMatrixSortedBy1 : Comparator<Field> {
  override fun compare(a: Field, b: Field) = compareValues(a.name, b.name)
}
