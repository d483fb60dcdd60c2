/*
 * Runs StopRecordingAction through runBleOp as stopRecording, with two attempts and a 180-second
 * timeout.
 */
package org.selbemex.agendaband

internal class StopRecordingOp(
  private val module: AgendaBandModule,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.runBleOp("stopRecording", maxAttempts = 2, timeoutMs = 180_000L) {
      StopRecordingAction(module)()
    }
}
