/*
 * Clears both KeepAliveRuntime hooks that AgendaBandModuleDefinitionOnCreate1 sets, leaving them
 * null.
 */
package org.selbemex.agendaband

class AgendaBandModuleDefinitionOnDestroy1 : () -> Unit {
  override fun invoke() {
    KeepAliveRuntime.stateProvider = null
    KeepAliveRuntime.tickHandler = null
  }
}
