/*
 * Returns the KType of non-nullable Boolean each time this private function object is invoked.
 */
package org.selbemex.agendaband

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object AgendaBandModuleAsyncFunctionWithPromise11 : () -> KType {
  override fun invoke() = typeOf<Boolean>()
}
