/*
 * Returns the KType of non-nullable Int each time this private function object is invoked.
 */
package org.selbemex.agendaband

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object AgendaBandModuleAsyncFunctionWithPromise16 : () -> KType {
  override fun invoke() = typeOf<Int>()
}
