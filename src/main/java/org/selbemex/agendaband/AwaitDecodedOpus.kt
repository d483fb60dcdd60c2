/*
 * Waits at most 120 seconds for the decode result; a timeout returns null instead of throwing.
 */
package org.selbemex.agendaband

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun awaitDecodedOpus(result: CompletableDeferred<Result<String>>): Result<String>? =
  withTimeoutOrNull(120_000L) {
    result.await()
  }
