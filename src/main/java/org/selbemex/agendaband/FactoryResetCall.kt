/*
 * Runs factoryReset inside runBleOp with allowDuringOta set and a 45-second timeout, recording any
 * throwable as a diagnostic failure.
 */
package org.selbemex.agendaband

internal class FactoryResetCall(private val module: AgendaBandModule) : () -> Map<String, Any> {
  override fun invoke(): Map<String, Any> = module.runBleOp("factoryReset", allowDuringOta = true, timeoutMs = 45_000L) {
    try {
      module.factoryReset()
    } catch (error: Throwable) {
      module.recordDiagnosticFailure("factoryReset", error)
      // Rethrowing after the record keeps the failure visible to runBleOp and its caller.
      throw error
    }
  }
}
