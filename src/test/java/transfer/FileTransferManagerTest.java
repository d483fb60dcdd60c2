/*
 * Runs file transfers through the scripted band. Each transfer writes a start frame with the size,
 * a path frame, then numbered fragments sized by the phone MTU. The band's replies, pushes or
 * silence decide how the callback ends. Directory and disk-usage replies are checked as parsed
 * beans.
 */
package transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import band.Band;
import com.google.gson.Gson;
import com.yc.nadalsdk.bean.file.MusicPlaylistBean;
import com.yc.nadalsdk.bean.file.SyncFileRequest;
import com.yc.nadalsdk.listener.FileService;
import com.yc.nadalsdk.utils.open.SPUtil;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileTransferManagerTest {
    /**
     * Upper-case hex, as the band records written frames, so prefixes built here can match them.
     */
    private static final HexFormat HEX = HexFormat.of().withUpperCase();
    /**
     * Copy-on-write, because callbacks arrive on other threads while the test reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final FileService.Callback callback = new FileService.Callback() {
        public void onCompleted() {
            events.add("done");
        }

        public void onFail(int code, Throwable throwable) {
            events.add("fail " + code);
        }

        public void onProgress(int progress, int total) {
            events.add(progress + "/" + total);
        }
    };
    private final FileTransferManager manager = FileTransferManager.getInstance();
    private Band band;

    @Before
    public void setUp() {
        band = Band.connect();
        SPUtil.getInstance().setPhoneMtu(23); // 14 data bytes a fragment
    }

    @Test
    public void playlistGoesOutInFragmentsByTheMtuToCompletion() throws Exception {
        // the playlist file: 2 names, each with its length byte; 25 bytes
        band.on("01F9AB01050100000019", "01F9AB0100");
        band.on(hex("A:/playlists/mix"), "01F9AB020100");
        // The last fragment, sequence 1, carries the 11 bytes of "second song"; its 01F9AB0600
        // reply completes the send.
        band.on("01F9AB030F00000001" + "7365636F6E6420736F6E67", "01F9AB0600");
        assertEquals(100000, manager.sendPlaylist(new MusicPlaylistBean("mix", List.of("first song", "second song")), callback).getErrorCode());
        awaitEvent("done");
        assertEquals(List.of("1/2", "2/2", "done"), events);
        // Fragment 0 holds 14 bytes: 0002, then 0A with "first song", then 0B. A single copy means
        // it was not resent.
        assertEquals(1, band.written("01F9AB031200000000" + "0002" + "0A666972737420736F6E67" + "0B").size());
    }

    @Test
    public void aPlaylistThatCannotBeWrittenIsNotSent() {
        MusicPlaylistBean playlist = new MusicPlaylistBean("AC/DC", List.of("first song"));
        // The name holds a slash; the call returns 701 and no start frame is written.
        assertEquals(701, manager.sendPlaylist(playlist, callback).getErrorCode());
        assertEquals(0, band.written("01F9AB01").size());
    }

    @Test
    public void aModeChangeOtherThanOneReturnsOnTheBandsAck() throws Exception {
        CompletableFuture<Integer> mode =
                CompletableFuture.supplyAsync(() -> manager.setTransferMode(2).getErrorCode());
        // A push made before the manager waits would be lost, so this polls up to 3 s for
        // transferModeLatch to hold that wait.
        for (int i = 0; i < 300 && manager.transferModeLatch.isEmpty(); i++) {
            Thread.sleep(10);
        }
        band.push("01F9AB0700");
        assertEquals(100000, (int) mode.get(2, TimeUnit.SECONDS));
    }

    @Test
    public void aPauseTheBandLeavesUnansweredEndsTheTransferWith408() throws Exception {
        sendFileThatPausesAt4k();
        awaitEvent("fail 408");
        // 32/33 is the progress when the band stops answering after sequence 31.
        assertEquals(List.of("32/33", "fail 408"), events.subList(events.size() - 2, events.size()));
        assertEquals(0, band.written(fragment(32)).size());
    }

    @Test
    public void breakpointPushResendsAndStopPushEndsTheTransfer() throws Exception {
        sendFileThatPausesAt4k();
        band.push("01F9AC0105040000001F"); // the band lost fragment 31 (1-based)
        band.awaitWritten(fragment(32));
        // Sequence 30 is the 1-based fragment 31, sent once before the push and once after it.
        assertEquals(2, band.written(fragment(30)).size());
        // The last byte of this push, 03, becomes the fail code.
        band.push("01F9AC010103");
        awaitEvent("fail 3");
        Thread.sleep(4500); // past the timer armed at the pause: the stopped transfer gets no second error
        assertEquals("fail 3", events.get(events.size() - 1));
        assertFalse(events.contains("fail 408"));
    }

    @Test
    public void directoryListingAndDiskUsageAreParsed() {
        // The entry length 0A counts the type byte, four size bytes 00001000 (4096) and five name
        // bytes; in the second entry, 06 is 1+4+1.
        String first = "01F9AA02060000" + "0A0100001000" + hex("a.mp3");
        String second = "01F9AA02060001" + "060200000020" + hex("b");
        CRC32 crc = new CRC32();
        crc.update(HEX.parseHex(first + second));
        // The closing FDFD frame carries the CRC32 of both earlier frames in full, as eight
        // upper-case hex digits.
        band.on(hex("D:/music"), first, second, String.format("01F9AA0206FDFD%08X", crc.getValue()));
        assertEquals("[{\"fileType\":1,\"fileLength\":4096,\"fileName\":\"a.mp3\"},{\"fileType\":2,\"fileLength\":32,\"fileName\":\"b\"}]",
                new Gson().toJson(manager.getDirectoryList("D:/music").getData()));

        // Two eight-byte big-endian values: 0x100000 is 1048576 free and 0x800000 is 8388608
        // total.
        band.on(hex("D:"), "01F9AA0110" + "0000000000100000" + "0000000000800000");
        assertEquals("{\"freeSpace\":1048576,\"totalSize\":8388608}", new Gson().toJson(manager.getDiskUsage("D:").getData()));
    }

    /** 33 fragments of 128 bytes: the 32nd completes 4 KB, and the transfer waits for the band. */
    private void sendFileThatPausesAt4k() throws Exception {
        // Data per fragment is the MTU less nine, so 137 gives 128. The file is 33 × 128 = 4224 =
        // 0x1080 bytes, the size in the start frame.
        SPUtil.getInstance().setPhoneMtu(137);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song");
        Files.write(file.toPath(), new byte[33 * 128]);
        SyncFileRequest request = new SyncFileRequest();
        request.setFileType(1);
        request.setFileName("song");
        request.setFile(file);
        band.on("01F9AB01050100001080", "01F9AB0100");
        band.on(hex("D:/music/song"), "01F9AB020100");
        assertEquals(100000, manager.sendFiles(new ArrayList<>(List.of(request)), callback).getErrorCode());
        band.awaitWritten(fragment(31));
    }

    private static String fragment(int seq) {
        // 0x84 is 132: 128 data bytes plus the 4-byte sequence number.
        return String.format("01F9AB0384%08X", seq);
    }

    private static String hex(String text) {
        return HEX.formatHex(text.getBytes(StandardCharsets.UTF_8));
    }

    private void awaitEvent(String event) throws InterruptedException {
        for (int i = 0; i < 800 && !events.contains(event); i++) {
            Thread.sleep(10);
        }
        // Passes only if the awaited event is the latest one, so an extra later event, or no event
        // at all, fails.
        assertEquals(event, events.isEmpty() ? null : events.get(events.size() - 1));
    }
}
