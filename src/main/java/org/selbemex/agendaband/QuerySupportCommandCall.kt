/*
 * Runs querySupportCommand through captured under the same name, inside runBleOp with
 * allowDuringOta set and a 45-second timeout.
 */
package org.selbemex.agendaband

internal class QuerySupportCommandCall(private val module: AgendaBandModule) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> = module.runBleOp("querySupportCommand", allowDuringOta = true, timeoutMs = 45_000L) {
    module.captured("querySupportCommand") { module.querySupportCommand() }
  }
}
