/*
 * Starts or resumes the live recording sync for one session id and returns the module's status
 * payload for it. An open session with the same id is returned unchanged. Otherwise a new session
 * is built over a cache file opened for read and write, registered in module.liveSync, and only
 * then offered to the transfer arbiter. The arbiter's decision leaves the session waiting, rolls
 * it back with a busy error, or lets it be activated on the BLE queue. A failure in that queued
 * start ends the session before the error is rethrown.
 */
package org.selbemex.agendaband

import expo.modules.kotlin.modules.ModuleDefinitionBuilder
import java.io.File
import java.io.RandomAccessFile

/**
 * Opens the on-phone live-sync file in the cache dir and asks the transfer arbiter whether the
 * live stream may start now; if so, starts it on the BLE queue. A deferred start keeps the session
 * open, while a busy arbiter closes the file and rejects the request.
 */
class LiveSyncStartAction(
    private val module: AgendaBandModule,
    private val sessionId: String,
    private val moduleDefinition: ModuleDefinitionBuilder,
) : () -> Map<String, Any?> {
    override fun invoke(): Map<String, Any?> {
        var existing = module.liveSync
        // An existing session only counts when it has this id and has not ended; any other session
        // is set aside here.
        if (existing != null && (existing.sessionId != sessionId || existing.ended)) existing = null
        if (existing != null) return module.liveSyncStatusPayload(existing)
        // This is reached when the registered session belongs to another id. If that session is
        // still open, a second live sync is refused; an ended one is simply replaced below.
        if (module.liveSync?.ended == false) throw IllegalStateException("RECORDING_SYNC_BUSY")
        val context = module.appContext.reactContext ?: throw IllegalStateException("ANDROID_CONTEXT_UNAVAILABLE")
        // Every character other than a letter, digit, underscore or hyphen becomes an underscore,
        // so "a/b c" gives "a_b_c" and the id cannot add path separators to the file name.
        val safeSession = sessionId.replace(Regex("[^A-Za-z0-9_-]"), "_")
        val format = 1
        val file = File(context.cacheDir, "ute-live-$safeSession.${module.extensionFor(format)}")
        val output = RandomAccessFile(file, "rw")
        var session = AgendaBandModule.LiveSyncSession(sessionId, format, file, output,
                4000L, 368640L)
        // Because writing starts at the current length, a restart with the same id keeps the bytes
        // already on disk, and the new part starts from that point.
        session.position = output.length() // appends to an existing file
        session.partStartByte = session.position
        // This counts the existing part files for the same safe id, so two such files give the
        // next part index 2. A null directory listing counts as zero.
        session.partIndex = context.cacheDir.listFiles { entry ->
            entry.name.startsWith("ute-live-$safeSession-part")
        }?.size ?: 0
        // The session is registered before the arbiter is asked, so a deferred decision leaves it
        // in place. The rejecting branches undo this only if no other session has replaced it in
        // the meantime.
        module.liveSync = session
        when (module.transferArbiter.requestLive(sessionId)) {
            AgendaBandModule.RecordingTransferArbiter.LiveDecision.DEFERRED -> {
                // In the deferred case the file stays open and the session stays registered, but
                // activation does not happen in this call.
                return module.liveSyncStatusPayload(session)
            }

            AgendaBandModule.RecordingTransferArbiter.LiveDecision.BUSY_OTHER_SESSION -> {
                if (module.liveSync === session) module.liveSync = null
                // The close is wrapped so that a close failure cannot hide the busy error thrown
                // next.
                runCatching { output.close() }
                throw IllegalStateException("RECORDING_SYNC_BUSY")
            }

            AgendaBandModule.RecordingTransferArbiter.LiveDecision.START_NOW -> Unit
            AgendaBandModule.RecordingTransferArbiter.LiveDecision.ALREADY -> {
                if (module.liveSync === session) module.liveSync = null
                runCatching { output.close() }
                throw IllegalStateException("RECORDING_SYNC_BUSY")
            }
        }
        try {
            // The block runs later on the BLE queue, so it checks again that the session has not
            // ended and is still the registered one before activating it.
            module.runBleOp("startLiveSync", 2, 180_000L) {
                if (!session.ended && module.liveSync === session) {
                    module.activateLiveSync(session)
                }
            }
        } catch (error: Throwable) {
            // Any failure, including a queue timeout, marks the session ended with reason error,
            // using BLE_QUEUE_TIMEOUT when there is no message, and then the error is rethrown.
            module.endLiveSync(session, "error", error.message ?: "BLE_QUEUE_TIMEOUT")
            throw error
        }
        return module.liveSyncStatusPayload(session)
    }
}
