/*
 * Returns the KType of expo's Promise each time this private function object is invoked.
 */
package org.selbemex.agendaband

import expo.modules.kotlin.Promise
import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object AgendaBandModuleAsyncFunction14 : () -> KType {
  override fun invoke() = typeOf<Promise>()
}
