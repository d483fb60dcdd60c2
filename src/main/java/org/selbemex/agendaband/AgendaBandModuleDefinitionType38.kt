/*
 * Supplies the reflected Kotlin type Int from a no-argument function object.
 */
package org.selbemex.agendaband

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object AgendaBandModuleDefinitionType38 : () -> KType {
  override fun invoke(): KType = typeOf<Int>()
}
