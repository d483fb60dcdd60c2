package org.selbemex.agendaband

/**
 * Suspends until the session's terminalResult deferred completes, ignoring its value.
 */
internal suspend fun AgendaBandModule.HealthMeasurementSession.awaitTerminalResult() {
    terminalResult.await()
}
