/*
 * Runs measureNow for the given sensor. Any thrown error is recorded as a diagnostic failure
 * tagged measureSensor:<sensor>, or measureNow when the sensor is null, and is then rethrown.
 */
package org.selbemex.agendaband

internal suspend fun AgendaBandModule.measureRequest(
    sensor: String?,
): Map<String, Any?> {
    return try {
        measureNow(sensor)
    } catch (error: Throwable) {
        recordDiagnosticFailure(
            source = sensor
                ?.let { "measureSensor:$it" }
                ?: "measureNow",
            error = error,
        )
        throw error
    }
}
