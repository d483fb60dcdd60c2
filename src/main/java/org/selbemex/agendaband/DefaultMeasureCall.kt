package org.selbemex.agendaband

private class DefaultMeasureCall(private val module: AgendaBandModule) : () -> Map<String, Any?> {
  /**
   * Same as SensorMeasureCall, but the sensor is passed as null.
   */
  override fun invoke(): Map<String, Any?> = module.measureRequest(null)
}
