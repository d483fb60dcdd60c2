/*
 * Runs ResumeRecordingAction through runBleOp as resumeRecording, allowing two attempts within a
 * 180-second timeout.
 */
package org.selbemex.agendaband

internal class ResumeRecordingOp(
  private val module: AgendaBandModule,
  private val sessionId: String,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> =
    module.runBleOp("resumeRecording", maxAttempts = 2, timeoutMs = 180_000L) {
      ResumeRecordingAction(module, sessionId)()
    }
}
