/*
 * Supplies the reflected Kotlin type Boolean from a no-argument function object.
 */
package org.selbemex.agendaband

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object AgendaBandModuleDefinitionType24 : () -> KType {
  override fun invoke(): KType = typeOf<Boolean>()
}
