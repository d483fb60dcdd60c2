/*
 * Runs PauseRecordingAction through runBleOp as pauseRecording, allowing two attempts within a
 * 180-second timeout.
 */
package org.selbemex.agendaband

internal class PauseRecordingOp(
  private val module: AgendaBandModule,
  private val sessionId: String,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.runBleOp("pauseRecording", maxAttempts = 2, timeoutMs = 180_000L) {
      PauseRecordingAction(module, sessionId)()
    }
}
