/*
 * Handles the file-transfer callbacks for a scientific-sleep download and turns the parsed sleep
 * data into one ScientificSleepSnapshot, delivered through a CompletableDeferred. onFound stores
 * the listed file count in the shared IntRef, and each later snapshot copies that count. onStart
 * names a cache file for each transfer. onCompleted reads connection.getSciSleepData, sorts the
 * segments into buckets and builds per-night totals. Whichever of onCompleted or onFail runs first
 * settles the deferred, and later calls leave that result in place.
 */
package org.selbemex.agendaband

import android.content.Context
import com.yc.nadalsdk.ble.open.UteBleConnection
import com.yc.nadalsdk.listener.FileService
import java.io.File
import java.time.Instant
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import org.selbemex.agendaband.AgendaBandModule.ScientificSleepSnapshot
import org.selbemex.agendaband.AgendaBandModule.SleepSessionTotals

class ScientificSleepCallback(
    private val filesFound: Ref.IntRef,
    private val context: Context,
    private val result:
        CompletableDeferred<ScientificSleepSnapshot>,
    private val connection: UteBleConnection,
    private val module: AgendaBandModule,
) : FileService.MultiCallback {
    /**
     * The name joins the current millisecond time with the base name of the device file, so
     * repeated downloads of the same file get distinct paths and any directory part of fileName is
     * dropped.
     */
    override fun onStart(fileName: String): File =
        File(
            context.cacheDir,
            "ute-sleep-${System.currentTimeMillis()}-" +
                "${File(fileName).name}",
        )

    override fun onProgress(
        fileName: String,
        progress: Int,
        total: Int,
    ) {}

    override fun onFound(fileList: Array<out String>?) {
        // A null list counts as zero files.
        filesFound.element = fileList?.size ?: 0
    }

    override fun onCompleted(outputFileName: String) {
        // Any failure while reading the parsed data becomes null, which gives an empty segment
        // list and sleepDataMissing = true instead of an exception.
        val sleepData = try {
            connection.getSciSleepData()
        } catch (_: Throwable) {
            null
        }
        val details = sleepData?.sleepDetailList.orEmpty()
        val recognised = ArrayList<Map<String, Any?>>()
        var unknownPhase = 0
        var durationlessPoints = 0
        for (segment in details) {
            val phaseLabel =
                module.scientificSleepPhaseLabel(
                    segment.sleepType,
                )
            // Each segment lands in exactly one bucket, and an unknown phase is checked before
            // duration. A segment with an unknown type and sleepTime 0 therefore counts only as
            // unknownPhase, and a recognised segment needs sleepTime above zero.
            when {
                phaseLabel == null -> {
                    unknownPhase += 1
                }
                segment.sleepTime > 0 -> recognised += mapOf(
                    "sensor" to "sleep",
                    "phase" to segment.sleepType,
                    "phaseLabel" to phaseLabel,
                    "durationMinutes" to segment.sleepTime,
                    "value" to segment.sleepTime,
                    "measuredAt" to
                        Instant.ofEpochSecond(
                            segment.startTime.toLong(),
                        ).toString(),
                    "source" to "device",
                )
                else -> durationlessPoints += 1
            }
        }
        // A missing or non-positive start time leaves measuredAt null instead of producing the
        // 1970 epoch.
        val nightStarted =
            sleepData?.startTime
                ?.takeIf { it > 0 }
                ?.let {
                    Instant.ofEpochSecond(it.toLong()).toString()
                }
        // One total per night; the latest night also fills the
        // session fields.
        val nights = SleepSessionTotals
            .nights(
                details
                    .filter {
                        // Uses the same filter as the recognised branch above, so the night totals
                        // cover exactly the segments listed in segments.
                        module.scientificSleepPhaseLabel(
                            it.sleepType,
                        ) != null && it.sleepTime > 0
                    }
                    .map {
                        SleepSessionTotals.Segment(
                            it.startTime,
                            it.sleepTime,
                        )
                    },
            )
        // If no segment qualified, lastOrNull gives null, so sessionTotalMinutes falls back to 0
        // and sessionStartAt to null.
        val latestNight = nights.lastOrNull()
        val nightTotals = nights.map { night ->
            mapOf(
                "sensor" to "sleep",
                "nightTotal" to true,
                "value" to night.totalMinutes,
                "durationMinutes" to night.totalMinutes,
                "measuredAt" to
                    Instant.ofEpochSecond(
                        night.startEpochSec,
                    ).toString(),
                "source" to "device",
            )
        }
        // Skips building a snapshot when onFail has already settled the deferred.
        if (!result.isCompleted) {
            // Example: 5 details with 1 unknown type and 1 zero-duration segment give
            // parsedSegments 5, recognisedPhaseSegments 3 and droppedSegments 2.
            result.complete(
                ScientificSleepSnapshot(
                    totalMinutes =
                        sleepData
                            ?.sleepTotalTime
                            ?: 0,
                    measuredAt = nightStarted,
                    segments = recognised,
                    status = "completed",
                    filesFound = filesFound.element,
                    sleepDataMissing = sleepData == null,
                    parsedTotalMinutes =
                        sleepData?.sleepTotalTime ?: 0,
                    parsedSegments = details.size,
                    recognisedPhaseSegments = recognised.size,
                    droppedSegments =
                        unknownPhase + durationlessPoints,
                    unknownPhaseSegments = unknownPhase,
                    durationlessPhaseSegments =
                        durationlessPoints,
                    sessionTotalMinutes =
                        latestNight?.totalMinutes ?: 0,
                    sessionStartAt =
                        latestNight?.let {
                            Instant.ofEpochSecond(
                                it.startEpochSec,
                            ).toString()
                        },
                    nightTotals = nightTotals,
                    nightCount = nights.size,
                ),
            )
        }
    }

    /**
     * The failure snapshot sets only the status, the error code, the sanitized message cut to 200
     * characters and the file count. Every other field keeps its constructor default.
     */
    override fun onFail(errorCode: Int, error: Throwable?) {
        if (!result.isCompleted) {
            result.complete(
                ScientificSleepSnapshot(
                    status = "fail",
                    errorCode = errorCode,
                    errorMessage =
                        module.sanitizeDiagnosticText(
                            error?.message,
                        )?.take(200),
                    filesFound = filesFound.element,
                ),
            )
        }
    }
}
