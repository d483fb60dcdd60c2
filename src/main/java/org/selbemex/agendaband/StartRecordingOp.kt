/*
 * Runs StartRecordingAction through runBleOp as startRecording, with two attempts and a 180-second
 * timeout.
 */
package org.selbemex.agendaband

internal class StartRecordingOp(
  private val module: AgendaBandModule,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.runBleOp("startRecording", maxAttempts = 2, timeoutMs = 180_000L) {
      StartRecordingAction(module)()
    }
}
