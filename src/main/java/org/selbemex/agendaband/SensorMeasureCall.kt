/*
 * Suspending function object that requests a measurement for the sensor name fixed at
 * construction.
 */
package org.selbemex.agendaband

internal class SensorMeasureCall(
  private val module: AgendaBandModule,
  private val sensor: String
) : suspend () -> Map<String, Any?> {
  override suspend fun invoke(): Map<String, Any?> = module.measureRequest(sensor)
}
