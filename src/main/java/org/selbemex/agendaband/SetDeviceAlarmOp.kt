/*
 * Runs SetDeviceAlarmAction through runBleOp as setDeviceAlarm, with one attempt and a 45-second
 * timeout. The action object is passed as the block directly rather than wrapped in a lambda.
 */
package org.selbemex.agendaband

internal class SetDeviceAlarmOp(
  private val module: AgendaBandModule,
  private val index: Int,
  private val enabled: Boolean,
  private val hour: Int,
  private val minute: Int,
  private val name: String?,
  private val cycle: Int,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.runBleOp(
      "setDeviceAlarm",
      maxAttempts = 1,
      timeoutMs = 45_000L,
      SetDeviceAlarmAction(module, index, enabled, hour, minute, name, cycle),
    )
}
