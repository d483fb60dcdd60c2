/*
 * Runs DoNotDisturbAction through runBleOp as setDoNotDisturb, with a single attempt and a
 * 45-second timeout.
 */
package org.selbemex.agendaband

internal class DoNotDisturbOp(
  private val module: AgendaBandModule,
  private val enabled: Boolean,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.runBleOp("setDoNotDisturb", maxAttempts = 1, timeoutMs = 45_000L) {
      DoNotDisturbAction(module, enabled)()
    }
}
