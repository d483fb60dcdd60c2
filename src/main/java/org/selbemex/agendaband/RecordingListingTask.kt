/*
 * Lists the recordings on the band inside one queued BLE operation and keeps module state in step
 * with the result. A failure counter goes up on every thrown or unsuccessful listing call and is
 * reset on success. Once it reaches the threshold, the next run first tries to stop the audio sync
 * and logs that attempt in a bounded history. A successful listing is ordered and deduplicated by
 * RecordingListingOrder, its sizes are cached by key, it is passed to the delete gate, and pending
 * deletes are flushed before the filtered rows are returned.
 */
package org.selbemex.agendaband

import com.yc.nadalsdk.bean.Response
import com.yc.nadalsdk.bean.recorder.AudioRecordStopInfo
import com.yc.nadalsdk.bean.recorder.ResultAudioRecordFileInfo
import expo.modules.kotlin.modules.ModuleDefinitionBuilder
import java.time.Instant

/**
 * Reads the band's recording catalogue, dropping recordings currently parked behind a delete
 * failure so they are not re-announced as downloadable.
 *
 * A run that follows three consecutive listing failures, while no recording session and no live
 * sync are active, first issues one `stopSyncAudioRecordFile` before re-reading the catalogue.
 * The outcome of that stop is recorded verbatim in the module's last ten listing reconciliations.
 */
internal class RecordingListingTask(
    private val module: AgendaBandModule,
    private val moduleDefinition: ModuleDefinitionBuilder,
) : () -> List<Map<String, Any?>> {
    override fun invoke(): List<Map<String, Any?>> = module.runBleOp("recordings", 2, 180_000L) {
        val connection = module.requireConnection()

        if (module.consecutiveListingFailures >= 3 &&
            module.activeRecordingSessionId == null &&
            module.liveSync == null
        ) {
            // runCatching keeps a failed or timed-out stop from aborting the listing; its
            // exception survives only as a message in the log entry.
            val stopAttempt = runCatching {
                module.callSdkWithTimeout(30_000L) { connection.stopSyncAudioRecordFile() }
            }
            synchronized(module.listingReconciliations) {
                module.listingReconciliations.addLast(
                    mapOf<String, Any?>(
                        "at" to Instant.now().toString(),
                        "failuresBefore" to module.consecutiveListingFailures,
                        "stopSuccess" to (stopAttempt.getOrNull()?.isSuccess ?: false),
                        "stopErrorCode" to stopAttempt.getOrNull()?.errorCode,
                        "fileExist" to (stopAttempt.getOrNull()?.data as? AudioRecordStopInfo)?.fileExist,
                        "fileSize" to (stopAttempt.getOrNull()?.data as? AudioRecordStopInfo)?.fileSize,
                        "failure" to stopAttempt.exceptionOrNull()?.message,
                    ),
                )
                // Removes the oldest entries so the history keeps at most ten, under the same lock
                // as the append.
                while (module.listingReconciliations.size > 10) {
                    module.listingReconciliations.removeFirst()
                }
            }
            // The counter is reset whether or not the stop succeeded, so another stop attempt
            // needs three more failures.
            module.consecutiveListingFailures = 0
        }

        val result = try {
            module.callSdkWithTimeout(45_000L) { connection.getRecordingListing() }
        } catch (error: Throwable) {
            // Thrown errors, timeouts included, count toward the threshold the same way an
            // unsuccessful response does.
            module.consecutiveListingFailures++
            throw error
        }
        if (!result.isSuccess) {
            // An unsuccessful response becomes an error named from the SDK code; for example, code
            // 5 gives "UTE_5".
            module.consecutiveListingFailures++
            throw IllegalStateException("UTE_${result.errorCode}")
        }
        module.consecutiveListingFailures = 0
        // A missing payload, or one of another type, gives an empty listing instead of an error.
        val list = result.data as? ResultAudioRecordFileInfo
        val listing = RecordingListingOrder.organize(
            list?.audioRecordFiles?.map { ListingRow(it.sessionId, it.fileType, it.fileSize) }
                ?: emptyList(),
        )
        module.lastListingDuplicatesDropped = listing.droppedDuplicates
        synchronized(module.lastListingSizes) {
            // The size map is rebuilt rather than merged, so keys of recordings that are no longer
            // listed drop out.
            module.lastListingSizes.clear()
            listing.rows.forEach { module.lastListingSizes[RecordingListingOrder.keyOf(it)] = it.sizeBytes }
        }
        // The gate receives every listed key, parked ones included, before parked rows are
        // filtered out and before pending deletes are flushed.
        module.deleteGate.onListing(listing.rows.map { RecordingListingOrder.keyOf(it) })
        module.maybeFlushDeletes()
        listing.rows
            .filterNot { module.deleteGate.isParked(RecordingListingOrder.keyOf(it)) }
            .map {
                mapOf<String, Any?>(
                    "sessionId" to it.sessionId,
                    "fileType" to it.fileType,
                    "sizeBytes" to it.sizeBytes,
                )
            }
    }
}
