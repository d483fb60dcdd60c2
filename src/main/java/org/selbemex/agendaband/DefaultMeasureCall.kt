/*
 * Suspending function object that requests a measurement with null, meaning no sensor is named.
 */
package org.selbemex.agendaband

internal class DefaultMeasureCall(private val module: AgendaBandModule) : suspend () -> Map<String, Any?> {
  override suspend fun invoke(): Map<String, Any?> = module.measureRequest(null)
}
