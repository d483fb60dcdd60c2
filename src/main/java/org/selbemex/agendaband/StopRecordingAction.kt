/*
 * Stops the band recording and clears every module recording field. It then settles any live sync
 * for the same session, and emits and returns a fixed stopped-status map with the saved flag, size
 * and stop source.
 */
package org.selbemex.agendaband

internal class StopRecordingAction(
  private val module: AgendaBandModule,
) : () -> Map<String, Any?> {
  override fun invoke(): Map<String, Any?> {
      val response = module.requireConnection().appStopAudioRecord()
      val info = response.data ?: error("UTE_${response.errorCode}")
      if (!response.isSuccess) error("UTE_${response.errorCode}")
      // Prefers the band's session id and falls back to the module's own, which is read here
      // before it is cleared below.
      val finalSessionId = info.sessionId ?: module.activeRecordingSessionId
      module.activeRecordingSessionId = null
      module.recordingStartedAt = null
      module.lastRecordingScene = null
      module.recordingPaused = false
      // Finish the live sync now, or keep fetching up to the final file size
      val session = module.liveSync
      // A live sync is settled only when its session matches the final one, or when no final id is
      // known at all.
      if (session != null && (finalSessionId == null || session.sessionId == finalSessionId)) {
        session.stopped = true
        // The target is the saved file size, or the bytes already fetched if no file exists. For
        // example, position 4096 with fileSize 10000 leaves bytes 4096 to 10000 still to request.
        session.finalSize = if (info.fileExist == 1) info.fileSize else session.position
        if (session.finalSize <= session.position) {
          module.emitLiveSyncPartIfReady(session, final = true)
          module.endLiveSync(session, "done", null)
        } else {
          module.submitLiveSyncRequest(session, session.position, session.finalSize)
        }
      }
      val payload = mapOf(
        "state" to 0,
        "recording" to false,
        "paused" to false,
        "available" to true,
        "sessionId" to finalSessionId,
        "saved" to (info.fileExist == 1),
        "sizeBytes" to info.fileSize,
        "stoppedBy" to when (info.stopSrc) {
          1 -> "device"
          2 -> "app"
          else -> "unknown"
        },
      )
      module.sendEvent("recordingChanged", payload)
      return payload
  }
}
