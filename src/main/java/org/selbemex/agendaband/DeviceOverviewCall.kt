/*
 * Runs deviceOverview inside runBleOp under the same name, with allowDuringOta set and a 45-second
 * timeout.
 */
package org.selbemex.agendaband

internal class DeviceOverviewCall(private val module: AgendaBandModule) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> = module.runBleOp("deviceOverview", allowDuringOta = true, timeoutMs = 45_000L) {
    module.deviceOverview()
  }
}
