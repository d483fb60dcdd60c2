/*
 * Suspends until the session's completion deferred finishes, discarding its value.
 */
package org.selbemex.agendaband

internal suspend fun AgendaBandModule.HealthMeasurementSession.awaitCompletion() {
    completion.await()
}
