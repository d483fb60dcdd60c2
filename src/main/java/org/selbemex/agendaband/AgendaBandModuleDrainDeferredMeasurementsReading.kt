/*
 * Reads one deferred queue entry by returning the module's measureNow result for that entry's
 * sensor.
 */
package org.selbemex.agendaband

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.AgendaBandModuleDrainDeferredMeasurementsReading(
  module: AgendaBandModule,
  entry: AgendaBandModule.DeferredMeasurementQueue.Entry
): Map<String, Any> =
  module.measureNow(entry.sensor)
