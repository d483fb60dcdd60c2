/*
 * Returns the KType of String? each time it is invoked, keeping the nullable marker in the type.
 */
package org.selbemex.agendaband

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object AgendaBandModuleAsyncFunction38 : () -> KType {
  override fun invoke() = typeOf<String?>()
}
