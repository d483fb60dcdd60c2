/*
 * Registers a keep-alive state provider, built from the module builder and module, and a
 * keep-alive tick handler on KeepAliveRuntime.
 */
package org.selbemex.agendaband

import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class AgendaBandModuleDefinitionOnCreate1(
  private val builder: ModuleDefinitionBuilder,
  private val module: AgendaBandModule,
) : () -> Unit {
  override fun invoke() {
    KeepAliveRuntime.stateProvider = KeepAliveStateProvider(builder, module)
    KeepAliveRuntime.tickHandler = EvaluateKeepAliveCall(module)
  }
}
