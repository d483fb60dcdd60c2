/*
 * Runs healthSnapshot inside runBleOp with allowDuringOta false and a 20-second timeout, shorter
 * than the 45-second operations.
 */
package org.selbemex.agendaband

internal class HealthSnapshotCall(private val module: AgendaBandModule) : () -> Map<String, Any> {
  override fun invoke(): Map<String, Any> = module.runBleOp("healthSnapshot", allowDuringOta = false, timeoutMs = 20_000L) {
    module.healthSnapshot()
  }
}
