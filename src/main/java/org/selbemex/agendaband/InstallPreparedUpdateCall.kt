/*
 * Calls installPreparedUpdate directly on invoke, without wrapping it in runBleOp.
 */
package org.selbemex.agendaband

internal class InstallPreparedUpdateCall(
  private val module: AgendaBandModule
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> = module.installPreparedUpdate()
}
