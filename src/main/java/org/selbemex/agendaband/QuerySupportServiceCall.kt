/*
 * Runs querySupportService through captured under the same name, inside runBleOp with
 * allowDuringOta set and a 45-second timeout.
 */
package org.selbemex.agendaband

internal class QuerySupportServiceCall(private val module: AgendaBandModule) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> = module.runBleOp("querySupportService", allowDuringOta = true, timeoutMs = 45_000L) {
    module.captured("querySupportService") { module.querySupportService() }
  }
}
