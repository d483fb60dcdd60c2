/*
 * Sends a drink-water reminder setting over the band connection. It returns success and errorCode
 * rather than throwing when the band rejects it.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.bean.DrinkWaterRemindInfo

internal class WaterReminderAction(
  private val module: AgendaBandModule,
  private val enabled: Boolean,
  private val intervalMinutes: Int,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> {
      // Reminder window is fixed to 08:00-21:00
      val settings = DrinkWaterRemindInfo().apply {
        remindSwitch = enabled
        fromTimeHour = 8
        fromTimeMinute = 0
        toTimeHour = 21
        toTimeMinute = 0
        // The interval is clamped to 15..240 minutes, so 10 becomes 15 and 300 becomes 240.
        remindInterval = intervalMinutes.coerceIn(15, 240)
      }
      val response = module.requireConnection().setDrinkWaterRemind(settings)
      return mapOf("success" to response.isSuccess, "errorCode" to response.errorCode)
  }
}
