package org.selbemex.agendaband

/**
 * Passes the sensor name captured at creation to measureRequest.
 */
private class SensorMeasureCall(
  private val module: AgendaBandModule,
  private val sensor: String
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> = module.measureRequest(sensor)
}
