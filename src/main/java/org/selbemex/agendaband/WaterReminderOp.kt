/*
 * Runs WaterReminderAction through runBleOp as setWaterReminder, with a single attempt and a
 * 45-second timeout.
 */
package org.selbemex.agendaband

internal class WaterReminderOp(
  private val module: AgendaBandModule,
  private val enabled: Boolean,
  private val intervalMinutes: Int,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.runBleOp("setWaterReminder", maxAttempts = 1, timeoutMs = 45_000L) {
      WaterReminderAction(module, enabled, intervalMinutes)()
    }
}
