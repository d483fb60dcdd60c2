/*
 * Resumes a paused band recording for the given session. It then clears the module's paused flag
 * and announces the new status as a recordingChanged event, returning the same map.
 */
package org.selbemex.agendaband

internal class ResumeRecordingAction(
  private val module: AgendaBandModule,
  private val sessionId: String,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> {
      module.requireActiveSession(sessionId)
      val response = module.requireConnection().appContinueAudioRecord(sessionId)
      val info = response.data ?: error("UTE_${response.errorCode}")
      // Results 0 and 4 are both accepted. Any other result, or an unsuccessful response, throws
      // UTE_RECORD_RESUME_ plus the code before recordingPaused is changed.
      if (!response.isSuccess || (info.result != 0 && info.result != 4)) {
        error("UTE_RECORD_RESUME_${info.result}")
      }
      module.recordingPaused = false
      val payload = module.recordingStatusPayload()
      module.sendEvent("recordingChanged", payload)
      return payload
  }
}
