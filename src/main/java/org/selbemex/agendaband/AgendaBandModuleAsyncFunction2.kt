/*
 * Returns the KType of non-nullable String each time this private function object is invoked.
 */
package org.selbemex.agendaband

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object AgendaBandModuleAsyncFunction2 : () -> KType {
  override fun invoke() = typeOf<String>()
}
