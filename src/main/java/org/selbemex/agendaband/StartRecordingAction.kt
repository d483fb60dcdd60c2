/*
 * Starts a band audio recording and copies the band's session id, start value and scene into the
 * module. It then clears the paused flag and broadcasts and returns the resulting status.
 */
package org.selbemex.agendaband

internal class StartRecordingAction(
  private val module: AgendaBandModule,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> {
      val response = module.requireConnection().appStartAudioRecord()
      val info = response.data ?: error("UTE_${response.errorCode}")
      // Results 0 and 4 both count as started. Anything else throws before any module state is
      // touched.
      if (!response.isSuccess || (info.result != 0 && info.result != 4)) {
        error("UTE_RECORD_START_${info.result}")
      }
      module.activeRecordingSessionId = info.sessionId
      module.recordingStartedAt = info.start
      module.lastRecordingScene = info.scene
      module.recordingPaused = false
      val payload = module.recordingStatusPayload()
      module.sendEvent("recordingChanged", payload)
      return payload
  }
}
