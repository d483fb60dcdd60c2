/*
 * Supplies the reflected Kotlin type Long from a no-argument function object.
 */
package org.selbemex.agendaband

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object AgendaBandModuleDefinitionType6 : () -> KType {
  override fun invoke(): KType = typeOf<Long>()
}
