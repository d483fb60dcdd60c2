/*
 * Runs the module's recording functions through the host against the Band, scripting its replies
 * with on and sending frames with push and pushSync. Helpers build the hex: le writes a value as
 * four little-endian bytes, entry and storage assemble listing and storage replies, and pushSync
 * splits audio into 200-byte sync frames. opus produces real CBR Opus packets, so downloaded and
 * converted files can be checked byte for byte and by decoded energy. Each test starts connected
 * and works in the app's cache directory, where downloads and live-sync files are written.
 */
package org.selbemex.agendaband;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import expo.modules.kotlin.HostRejection;
import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The recording jobs, from the module's functions to the band stand-in. */
public class RecordingJobsTest extends ModuleFixture {
    /**
     * The same session number appears in frames as le(1700000000L); the two must agree for replies
     * to match this id.
     */
    private static final String SID = "1700000000";
    private File cache;

    @Before
    public void connectBand() throws Exception {
        connect();
        cache = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void recordingIsStartedPausedResumedAndStopped() throws Exception {
        band.on("011000", "011000" + "00" + le(1700000000L) + le(1700000000L) + "02")
                .on("011100" + le(1700000000L), "011100" + "01" + le(1700000000L) + le(1700000000L) + "02")
                .on("011200" + le(1700000000L), "011200" + "04" + le(1700000000L) + le(1700000000L) + "02")
                .on("011300", "011300" + le(1700000000L) + "02" + "01" + le(4000));
        Map<String, Object> started = call("startRecording");
        assertEquals(List.of(1, SID, 1700000000L, 2), List.of(started.get("state"), started.get("sessionId"),
                started.get("startedAt"), started.get("scene")));
        // A session id other than the one startRecording returned is refused with
        // RECORDING_SESSION_UNKNOWN.
        assertEquals("RECORDING_SESSION_UNKNOWN", rejection("pauseRecording", "42"));
        assertEquals(2, call("pauseRecording", SID).get("state"));
        assertEquals(1, call("resumeRecording", SID).get("state"));
        Map<String, Object> stopped = call("stopRecording");
        // The stop reply ends in le(4000), and the result carries it as 4000L, alongside
        // saved=true and stoppedBy "app".
        assertEquals(List.of(0, SID, true, 4000L, "app"), List.of(stopped.get("state"), stopped.get("sessionId"),
                stopped.get("saved"), stopped.get("sizeBytes"), stopped.get("stoppedBy")));
        // One recordingChanged event each for start, pause, resume and stop.
        assertEquals(4, events.stream().filter(e -> e.startsWith("recordingChanged ")).count());
    }

    @Test
    public void listingIsNewestFirstWithoutDuplicates() throws Exception {
        // Four entries are scripted, one repeating 1700000000 with the same size and type; the
        // repeat is dropped and 42 sorts last.
        band.on("011A00", "011A00" + le(1) + "0400" + "0000" + entry(42, 100, 1) + entry(1700000000L, 4000, 1)
                + entry(1700000100L, 8000, 1) + entry(1700000000L, 4000, 1));
        List<?> rows = (List<?>) await(host.call("recordings"));
        assertEquals(List.of("1700000100", SID, "42"), rows.stream().map(r -> ((Map<?, ?>) r).get("sessionId")).toList());
        // Each row holds exactly sessionId, fileType and sizeBytes, with the size as a Long.
        assertEquals(Map.of("sessionId", SID, "fileType", 1, "sizeBytes", 4000L), rows.get(1));
    }

    @Test
    public void downloadKeepsTheBandsBytesAndDeleteConfirmsTheFileGone() throws Exception {
        // 50 packets of 40 bytes: 2000 bytes of audio.
        byte[] audio = opus(50);
        band.on("011A00", "011A00" + le(1) + "0100" + "0000" + entry(1700000000L, audio.length, 1));
        await(host.call("recordings"));
        band.on("011C00" + le(1700000000L) + le(0) + le(audio.length) + "0100", "011C00" + le(1700000000L) + "00");
        CompletableFuture<Object> download = host.call("downloadRecording", SID, 1, audio.length);
        // Frames are pushed only after downloadProgress shows the download under way.
        awaitEvent("downloadProgress");
        pushSync(audio, 0, audio.length);
        band.push("011D00");
        band.push("011E00");
        Map<?, ?> done = (Map<?, ?>) await(download);
        File file = new File(URI.create((String) done.get("fileUri")));
        // The file is written directly in the cache directory.
        assertEquals(cache, file.getParentFile());
        // The bytes are stored exactly as received, with nothing added around them.
        assertArrayEquals(audio, Files.readAllBytes(file.toPath()));

        // The band acknowledges, no longer lists the file, and has 2 KB more free.
        band.on("011F00" + le(1700000000L) + "0100", "011F00" + le(1700000000L) + "00")
                .on("011A00", "011A00" + le(1) + "0000")
                .on("", storage(100)).on("", storage(102));
        // The two storage replies, 100 and then 102 KB free, give freedBytes 2 × 1024 = 2048;
        // deletedBytes is the listed size, 2000.
        Map<String, Object> deleted = call("deleteRecording", SID, 1);
        assertEquals(List.of("CONFIRMED_GONE", 2000L, 2048L), List.of(deleted.get("verdict"), deleted.get("deletedBytes"),
                deleted.get("freedBytes")));
        // The same verdict is also emitted as a recordingDeleted event.
        assertTrue(awaitEvent("recordingDeleted").contains("verdict=CONFIRMED_GONE"));
    }

    @Test
    public void deleteWhileDisconnectedIsRejectedAndLeavesNothingQueued() throws Exception {
        call("disconnect");
        // Both calls are refused while disconnected instead of being kept for later.
        assertEquals("DEVICE_NOT_CONNECTED", rejection("deleteRecording", SID, 1));
        assertEquals("DEVICE_NOT_CONNECTED", rejection("syncSleep"));
        connect();
        band.on("011A00", "011A00" + le(1) + "0000");
        await(host.call("recordings"));
        // After reconnecting and listing, nothing starting with 011F has been written, so the
        // refused delete was not replayed.
        assertTrue(band.written("011F").isEmpty());
    }

    @Test
    public void stopRecordingSyncAbortsTheRunningAndQueuedDownloads() throws Exception {
        band.on("011C00", "011C00" + le(1700000000L) + "00");
        // This download is answered but receives no data, so it stays running.
        CompletableFuture<Object> running = host.call("downloadRecording", SID, 1, 2000);
        awaitEvent("downloadProgress");
        CompletableFuture<Object> queued = host.call("downloadRecording", SID, 2, 100);
        // The sleep is the only thing ordering the calls: the second download must be queued
        // before stopRecordingSync runs.
        Thread.sleep(200); // queued behind the running one before the abort
        band.on("", "011E00");
        // The stop reports success, while the running and the queued download are both rejected
        // with RECORDING_SYNC_ABORTED.
        assertEquals(true, call("stopRecordingSync").get("success"));
        assertEquals("RECORDING_SYNC_ABORTED", rejection(running));
        assertEquals("RECORDING_SYNC_ABORTED", rejection(queued));
    }

    @Test
    public void liveSyncFollowsTheRecordingToItsFinalSize() throws Exception {
        // 20 packets of 40 bytes: 800 bytes, the recording's final size.
        byte[] audio = opus(20);
        band.on("011000", "011000" + "00" + le(1700000000L) + le(1700000000L) + "02")
                .on("011C00" + le(1700000000L) + le(0) + le(4000) + "0100", "011C00" + le(1700000000L) + "00");
        call("startRecording");
        call("startLiveSync", SID);
        // Live sync appends to ute-live-<session>.opus in the cache directory.
        File live = new File(cache, "ute-live-" + SID + ".opus");
        pushSync(audio, 0, 400);
        // 400 bytes arrive as two 200-byte frames; the file reaches 400 once both are written.
        until(() -> live.length() == 400);
        // Stopped at 800 bytes: the rest is fetched, then the last part is cut.
        band.on("011300", "011300" + le(1700000000L) + "02" + "01" + le(audio.length))
                .on("011C00" + le(1700000000L) + le(400) + le(audio.length) + "0100", "011C00" + le(1700000000L) + "00");
        call("stopRecording");
        // Frames resume at offset 400, as pushSync writes the absolute offset into each one.
        pushSync(audio, 400, audio.length);
        band.push("011E00");
        String ended = awaitEvent("liveSyncEnded");
        // The message argument prints the whole event if the check fails.
        assertTrue(ended, ended.contains("position=800") && ended.contains("status=done"));
        assertArrayEquals(audio, Files.readAllBytes(live.toPath()));
        // The recording ended at 800 bytes, so a single part 0 spans 0 to 800 and is marked final;
        // its bytes equal the whole audio.
        assertTrue(awaitEvent("liveSyncPart").contains("partIndex=0, fileUri=" + new File(cache, "ute-live-" + SID + "-part0.opus").toURI()
                + ", startByte=0, endByte=800, final=true"));
        assertArrayEquals(audio, Files.readAllBytes(new File(cache, "ute-live-" + SID + "-part0.opus").toPath()));
    }

    @Test
    public void chunksAreReadOnlyInsideTheCacheDir() throws Exception {
        byte[] bytes = new byte[1000];
        Arrays.fill(bytes, (byte) 7);
        // A different last byte means a read that drops or repeats the tail would not compare
        // equal.
        bytes[999] = 9;
        String uri = write(new File(cache, "rec.opus"), bytes);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // The loop follows nextOffset until done; 1000 bytes in 400-byte chunks take at least
        // three reads, the third holding 200 bytes.
        for (long offset = 0; ; ) {
            Map<String, Object> chunk = call("readRecordingChunk", uri, offset, 400);
            read.write(Base64.getDecoder().decode((String) chunk.get("dataBase64")));
            offset = (Long) chunk.get("nextOffset");
            if ((Boolean) chunk.get("done")) {
                break;
            }
        }
        assertArrayEquals(bytes, read.toByteArray());
        // Two different codes: an offset past the end gives INVALID_RECORDING_OFFSET, a negative
        // one gives INVALID_RECORDING_CHUNK.
        assertEquals("INVALID_RECORDING_OFFSET", rejection("readRecordingChunk", uri, 1001, 400));
        assertEquals("INVALID_RECORDING_CHUNK", rejection("readRecordingChunk", uri, -1, 400));
        String outside = write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec.opus"), bytes);
        // The same bytes under filesDir are refused by both readers; only the cache directory is
        // accepted.
        assertEquals("RECORDING_FILE_NOT_ALLOWED", rejection("readRecordingChunk", outside, 0, 400));
        assertEquals("RECORDING_FILE_NOT_ALLOWED", rejection("prepareRecordingForTranscription", outside));
    }

    @Test
    public void rawOpusBecomesAWavOfTheDecodedAudio() throws Exception {
        String uri = write(new File(cache, "talk.opus"), opus(50));
        File wav = new File(URI.create((String) call("prepareRecordingForTranscription", uri).get("fileUri")));
        // The WAV is written beside its source, with -whisper.wav in place of .opus.
        assertEquals(new File(cache, "talk-whisper.wav"), wav);
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // In the 44-byte WAV header, offset 24 holds the sample rate and offset 40 the data size.
        // 50 packets × 320 samples × 2 bytes = 32000 bytes of 16-bit audio at 16000 Hz.
        assertEquals(List.of(16000, 50 * 320 * 2, 44 + 50 * 320 * 2), List.of(data.getInt(24), data.getInt(40), data.limit()));
        double energy = 0;
        // The first 10 packets (10 × 640 bytes) are left out. The RMS over the remaining 40 × 320
        // samples must exceed 1000, against a tone of amplitude 8000.
        for (int i = 44 + 10 * 640; i < data.limit(); i += 2) {
            energy += Math.pow(data.getShort(i), 2);
        }
        assertTrue("the tone is there", Math.sqrt(energy / (40 * 320)) > 1000);
        // Given a WAV, the function returns that file's URI as it is.
        assertEquals(Map.of("fileUri", wav.toURI().toString()), call("prepareRecordingForTranscription", wav.toURI().toString()));
    }

    // ---- helpers

    private String awaitEvent(String name) throws InterruptedException {
        // until does not fail by itself; orElseThrow does when no such event has arrived.
        until(() -> events.stream().anyMatch(e -> e.startsWith(name + " ")));
        return events.stream().filter(e -> e.startsWith(name + " ")).findFirst().orElseThrow(() -> new AssertionError("no " + name));
    }

    /** Sync frames of 200 bytes: [00][session][position][length][data]. */
    private void pushSync(byte[] audio, int from, int to) {
        for (int offset = from; offset < to; offset += 200) {
            // Frames hold at most 200 bytes, so the length fits one hex byte.
            int length = Math.min(200, to - offset);
            band.pushSync("00" + le(1700000000L) + le(offset) + String.format("%02X", length)
                    + HexFormat.of().withUpperCase().formatHex(audio, offset, offset + length));
        }
    }

    private static String le(long value) {
        // The low 32 bits, least significant byte first: le(4000), that is 0x0FA0, gives A00F0000.
        return String.format("%02X%02X%02X%02X", value & 0xFF, value >> 8 & 0xFF, value >> 16 & 0xFF, value >> 24 & 0xFF);
    }

    /** A listing entry: session, size, type (2 bytes). */
    private static String entry(long session, long size, int type) {
        // The type is written as one byte followed by 00.
        return le(session) + le(size) + String.format("%02X00", type);
    }

    private static String storage(int freeKb) {
        // Only freeKb varies; the delete test uses it to make the free space grow by 2 KB between
        // the two replies.
        return "010600" + le(0) + le(4096) + le(freeKb) + "01";
    }

    private static String write(File file, byte[] bytes) throws Exception {
        Files.write(file.toPath(), bytes);
        return file.toURI().toString();
    }

    /** A 440 Hz tone as the band records it: 20 ms packets of 40 bytes (CBR Opus, 16 kHz mono). */
    static byte[] opus(int packets) throws Exception {
        // 16 kHz mono at a constant 16 kbit/s: 16000 × 0.02 / 8 = 40 bytes for each 20 ms packet
        // of 320 samples.
        OpusEncoder encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        encoder.setBitrate(16000);
        encoder.setUseVBR(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        short[] pcm = new short[320];
        byte[] packet = new byte[40];
        for (int p = 0; p < packets; p++) {
            for (int i = 0; i < pcm.length; i++) {
                // The phase runs on across packets (p × 320 + i), so the tone is continuous; the
                // amplitude is 8000.
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (p * 320 + i) / 16000.0));
            }
            // Each packet is held to exactly 40 bytes, so byte counts in the tests follow as
            // packets × 40.
            assertEquals(40, encoder.encode(pcm, 0, 320, packet, 0, 40));
            out.write(packet);
        }
        return out.toByteArray();
    }
}
