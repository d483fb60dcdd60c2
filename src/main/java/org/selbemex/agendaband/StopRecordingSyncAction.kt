/*
 * Sends the stop command, then takes and empties the queued downloads under their lock. Each
 * queued download is released from the transfer arbiter and its promise is rejected. The live sync
 * is then ended and any active download is failed with the same abort code, and the band's success
 * flag and error code are returned.
 */
package org.selbemex.agendaband

/** Stops the band's recording sync, rejecting queued downloads and ending the live sync and active download. */
class StopRecordingSyncAction(
    private val module: AgendaBandModule,
) : () -> Map<String, Any?> {
    override fun invoke(): Map<String, Any?> = module.runBleOp("stopRecordingSync", 2, 180_000L) {
        // The cleanup below runs whether or not the band reports success; only an exception from
        // this call skips it.
        val response = module.requireConnection().stopSyncAudioRecordFile()
        // Copying and clearing inside the lock lets the promises be rejected outside it.
        val queued = synchronized(module.queuedDownloads) {
            module.queuedDownloads.values.toList().also { module.queuedDownloads.clear() }
        }
        queued.forEach {
            module.transferArbiter.onDownloadEnded(it.key)
            it.promise.reject("RECORDING_SYNC_ABORTED", "A transfer\u00eancia foi abortada.", null)
        }
        // Both references are read before either is ended.
        val active = module.activeDownload
        val live = module.liveSync
        if (live != null) module.endLiveSync(live, "error", "RECORDING_SYNC_ABORTED")
        active?.let { module.failDownload(it, "RECORDING_SYNC_ABORTED", "A transfer\u00eancia foi abortada.") }
        mapOf("success" to response.isSuccess, "errorCode" to response.errorCode)
    }
}
