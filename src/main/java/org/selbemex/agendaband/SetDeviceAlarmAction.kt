/*
 * Captures one alarm's slot index, switch, time, optional name and cycle. On invocation it returns
 * the module's setDeviceAlarm result unchanged.
 */
package org.selbemex.agendaband

internal class SetDeviceAlarmAction(
  private val module: AgendaBandModule,
  private val index: Int,
  private val enabled: Boolean,
  private val hour: Int,
  private val minute: Int,
  private val name: String?,
  private val cycle: Int,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.setDeviceAlarm(index, enabled, hour, minute, name, cycle)
}
