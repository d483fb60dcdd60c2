/*
 * Sends a do-not-disturb setting over the band connection and returns success and errorCode. The
 * one flag switches all-day mode, vibration muting and message muting together, and timed mode is
 * always off.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.bean.DoNotDisturbInfo

internal class DoNotDisturbAction(
  private val module: AgendaBandModule,
  private val enabled: Boolean,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> {
      val settings = DoNotDisturbInfo().apply {
        allDayEnable = enabled
        timingEnable = false
        closeVibration = enabled
        closeMessageRemind = enabled
      }
      val response = module.requireConnection().setDoNotDisturb(settings)
      // A rejected request is reported in the map rather than thrown.
      return mapOf("success" to response.isSuccess, "errorCode" to response.errorCode)
  }
}
