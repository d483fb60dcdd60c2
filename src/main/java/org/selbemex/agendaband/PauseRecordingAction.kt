/*
 * Pauses the band's audio recording for the given session. It then marks the module paused and
 * announces the new status as a recordingChanged event, returning the same map.
 */
package org.selbemex.agendaband

internal class PauseRecordingAction(
  private val module: AgendaBandModule,
  private val sessionId: String,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> {
      module.requireActiveSession(sessionId)
      val response = module.requireConnection().appPauseAudioRecord(sessionId)
      val info = response.data ?: error("UTE_${response.errorCode}")
      // Results 0 and 1 are both accepted. Any other result, or an unsuccessful response, throws
      // UTE_RECORD_PAUSE_ plus the code before recordingPaused is changed.
      if (!response.isSuccess || (info.result != 0 && info.result != 1)) {
        error("UTE_RECORD_PAUSE_${info.result}")
      }
      module.recordingPaused = true
      val payload = module.recordingStatusPayload()
      module.sendEvent("recordingChanged", payload)
      return payload
  }
}
