/*
 * Supplies the reflected Kotlin type String from a no-argument function object.
 */
package org.selbemex.agendaband

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object AgendaBandModuleDefinitionType8 : () -> KType {
  override fun invoke(): KType = typeOf<String>()
}
