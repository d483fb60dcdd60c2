/*
 * Runs querySupportAbilitySet through captured under the same name, inside runBleOp with
 * allowDuringOta set and a 45-second timeout.
 */
package org.selbemex.agendaband

internal class QuerySupportAbilitySetCall(private val module: AgendaBandModule) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> = module.runBleOp("querySupportAbilitySet", allowDuringOta = true, timeoutMs = 45_000L) {
    module.captured("querySupportAbilitySet") { module.querySupportAbilitySet() }
  }
}
