package org.selbemex.agendaband

import kotlinx.coroutines.CompletableDeferred
import org.selbemex.agendaband.AgendaBandModule.ScientificSleepSnapshot

/**
 * Suspends the caller until a sleep callback completes the deferred, then returns that snapshot
 * unchanged.
 */
internal suspend fun awaitScientificSleepSnapshot(
    result:
        CompletableDeferred<ScientificSleepSnapshot>,
): ScientificSleepSnapshot {
    return result.await()
}
