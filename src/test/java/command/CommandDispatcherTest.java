/*
 * Checks CommandDispatcher end to end against a scripted Band. band.on pairs an expected written
 * frame with the replies to send back. Each call goes through the dispatcher, and the test asserts
 * the written frames, the decoded Response and the order of file-transfer callbacks. Frames are
 * uppercase hex: two bytes of module, two of command, then a length byte and the value. The first
 * eight characters therefore name a command and are reused to build its reply.
 */
package command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import band.Band;

import com.yc.nadalsdk.bean.DoNotDisturbInfo;
import com.yc.nadalsdk.bean.DrinkWaterRemindInfo;
import com.yc.nadalsdk.bean.OfflineMapFileInfo;
import com.yc.nadalsdk.bean.PackageHeader;
import com.yc.nadalsdk.bean.RecordGpsInfo;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.SciSleepData;
import com.yc.nadalsdk.bean.SciSleepFileRequest;
import com.yc.nadalsdk.bean.StressFileRequest;
import com.yc.nadalsdk.bean.VersionConfig;
import com.yc.nadalsdk.bean.aiplan.AITrainPlanBean;
import com.yc.nadalsdk.listener.FileService;
import com.yc.nadalsdk.watchface.bean.WatchFaceFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class CommandDispatcherTest {

    /**
     * Uppercase, so that formatted bytes match the uppercase frames given to band.on.
     */
    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    /**
     * group only labels assertion failures; frame is the expected write, and call runs the
     * dispatcher method.
     */
    private record Call(String group, String frame, Supplier<Response> call) {
    }

    /**
     * Like Call, but the method receives the test's Events callback and returns the transfer's
     * result, whether a Future or a Response.
     */
    private record Transfer(String group, String frame, Function<Events, Object> call) {
    }

    private final CommandDispatcher cd = CommandDispatcher.getInstance();
    private Band band;
    private File dir;

    @Before
    public void setUp() {
        // Connects the scripted Band before each test. dir is the Robolectric application's cache
        // directory, which holds the files pushed and pulled.
        band = Band.connect();
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void eachGroupsQueryIsAnsweredFromTheBandsReply() throws Exception {
        Call[] queries = {
                new Call("health", "12ADAA01", cd::queryBreak),
                new Call("device settings", "12A9AA01", cd::queryLong),
                new Call("activity", "12A2AA01", cd::queryThisTry),
                new Call("workout", "12BDAA01", cd::queryFinallyCase),
                new Call("notifications", "12B3AA01", cd::queryFloatNew),
                new Call("weather", "12BCAA01", cd::queryExtendsDo),
                new Call("AI", "12A6AA01", cd::queryNewCase),
                new Call("account", "12A1AA01", cd::queryCatchInt),
                new Call("upgrade", "12BAAA01", cd::queryImportInt),
                new Call("watch faces", "12BBAA01", cd::queryDefaultFor),
                new Call("offline maps", "12B4AA01", cd::queryWhileCase),
                new Call("contacts", "12A7AA020400000004", cd::queryIntDoFour),
                new Call("music", "12B1AA01", cd::queryThrowFor),
                new Call("navigation", "12B2AA01", cd::queryVoidFor),
        };
        for (Call query : queries) {
            // The reply echoes module and command, then length 02 and the bytes BEEF, which every
            // query must return as its byte[] data.
            band.on(query.frame(), query.frame().substring(0, 8) + "02BEEF");
            Response response = query.call().get();
            // contains checks that the exact frame, arguments included, was written; for contacts,
            // the int 4 must appear as length 04 and 00000004.
            assertTrue(query.group(), band.written().contains(query.frame()));
            assertEquals(query.group(), 100000, response.getErrorCode());
            assertArrayEquals(query.group(), HEX.parseHex("BEEF"), (byte[]) response.getData());
        }

        // Sleep: start, total minutes, then two details of type, start and minutes.
        band.on("12A2AA03", "12A2AA0315" + "65000000" + "01E0" + "02" + "01" + "65000000" + "00F0" + "02" + "65003840" + "00F0");
        // Length 15 is 21 bytes: 4 for the start, 2 for the total, 1 for the count, then 7 per
        // detail. 01E0 is 480 minutes. The second detail starts at 65003840, which is 0x3840 =
        // 14400 seconds, or 240 minutes, after the first, matching the first detail's 00F0 length.
        SciSleepData sleep = cd.querySciSleepData();
        assertEquals(0x65000000L, sleep.getStartTime());
        assertEquals(480, sleep.getSleepTotalTime());
        assertEquals(2, sleep.getSleepDetailList().size());
        assertEquals(2, sleep.getSleepDetailList().get(1).getSleepType());
        assertEquals(0x65003840L, sleep.getSleepDetailList().get(1).getStartTime());
        assertEquals(240, sleep.getSleepDetailList().get(1).getSleepTime());

        // Length 0C is 12 bytes: time 65000000, then latitude 01C9C380 (30000000) and longitude
        // FE363C80 (-30000000), in millionths of a degree.
        band.on("12BDAA07", "12BDAA070C" + "65000000" + "01C9C380" + "FE363C80");
        RecordGpsInfo gps = cd.queryRecordGps();
        assertEquals(0x65000000L, gps.getTime());
        assertEquals(30.0, gps.getLatitude(), 0);
        assertEquals(-30.0, gps.getLongitude(), 0);

        File pkg = new File(dir, "update.pkg");
        // The twelve header bytes give version 2, length 0x10 and CRC DEADBEEF; the two trailing
        // bytes are left unread.
        Files.write(pkg.toPath(), HEX.parseHex("00000002" + "00000010" + "DEADBEEF" + "FFFF"));
        PackageHeader header = cd.parsePackageHeader(pkg);
        assertEquals(2, header.getVersion());
        assertEquals(16, header.getDataLength());
        // The CRC is expected as the positive long 0xDEADBEEFL, which holds only because the
        // parser masks the signed int.
        assertEquals(0xDEADBEEFL, header.getCrc32());

        // A forward to a class that exists under another name reaches the band too.
        band.on("11A7AB01", "11A7AB01");
        assertTrue(cd.querySmartStatus().isSuccess());
    }

    @Test
    public void eachGroupsSettingIsSentFromItsArgumentsAndAcknowledged() {
        DoNotDisturbInfo doNotDisturb = new DoNotDisturbInfo();
        doNotDisturb.setAllDayEnable(true);
        doNotDisturb.setCloseVibration(true);
        DrinkWaterRemindInfo water = new DrinkWaterRemindInfo();
        water.setRemindSwitch(true);
        water.setFromTimeHour(8);
        water.setToTimeHour(21);
        water.setRemindInterval(60);
        // The expected frames encode each argument. Ints take four big-endian bytes, so 10 and 20
        // become 0000000A and 00000014 under length 08. Booleans take one byte, and the string EU
        // becomes a length byte 02 followed by 4555.
        Call[] settings = {
                new Call("health", "12ADAB09080000000A00000014", () -> cd.queryBreakDo(10, 20)),
                new Call("device settings", "12A9AB010C000000010000000100000001", () -> cd.queryCaseOneFlag(true)),
                new Call("do not disturb", "12AAAB010401000100", () -> cd.sendDoNotDisturb(doNotDisturb)),
                new Call("drink water", "12ABAB031501000000080000000000000015000000000000003C", () -> cd.sendDrinkWaterRemind(water)),
                new Call("activity", "12A2AB010101", () -> cd.queryThisFlag(true)),
                new Call("workout", "12BDAB03040000001E", () -> cd.queryFinallyDo(30)),
                new Call("notifications", "12B3AB010101", () -> cd.queryFloatIf(true)),
                new Call("weather", "12BCAB010400000003", () -> cd.queryExtendsDo(3)),
                new Call("AI", "12A6AB010101", () -> cd.queryNewDo(true)),
                new Call("account", "12A1AB020400000007", () -> cd.queryCatchIf(7)),
                new Call("upgrade", "12BAAB01", () -> cd.sendVersionConfig(new VersionConfig())),
                new Call("watch faces", "12BBAB010400000002", () -> cd.queryDefaultIf(2)),
                new Call("offline maps", "12B4AB0103024555", () -> cd.queryWhileDo("EU")),
                new Call("contacts", "12A7AB02080000000101610162", () -> cd.sendStringPair("a", "b")),
                new Call("music", "12B1AB010400000005", () -> cd.queryThrowInt(5)),
                new Call("navigation", "12B2AB010400000009", () -> cd.queryVoidInt(9)),
        };
        for (Call setting : settings) {
            // An acknowledgment with length 01 and value 01 must decode to Boolean.TRUE.
            band.on(setting.frame(), setting.frame().substring(0, 8) + "0101");
            Response response = setting.call().get();
            assertTrue(setting.group(), band.written().contains(setting.frame()));
            assertEquals(setting.group(), 100000, response.getErrorCode());
            assertEquals(setting.group(), Boolean.TRUE, response.getData());
        }

        // A value byte of 00 must decode to Boolean.FALSE instead.
        band.on("12B2AB01", "12B2AB010100");
        assertEquals(Boolean.FALSE, cd.queryVoidInt(9).getData());
    }

    @Test
    public void filesArePushedThroughTheFileTransferWithCallbacksInOrder() throws Exception {
        File file = new File(dir, "face.bin");
        // Five bytes, so the transfer frames must carry size 00000005.
        Files.write(file.toPath(), "HELLO".getBytes(StandardCharsets.US_ASCII));
        WatchFaceFile watchFace = new WatchFaceFile();
        watchFace.setFile(file);
        OfflineMapFileInfo map = new OfflineMapFileInfo();
        map.setFile(file);
        AITrainPlanBean plan = new AITrainPlanBean();
        plan.setFile(file);
        // Each push writes its own command frame, then shared 01F9 file-transfer frames. The
        // name-based entry sends face as 04 66616365, then 30 as 0000001E, under length 09.
        Transfer[] pushes = {
                new Transfer("watch face by index", "12BBAB060400000003", e -> cd.sendFileByIndex(file, 3, e)),
                new Transfer("watch face by name", "12BBAB04090466616365" + "0000001E", e -> cd.sendFileByName(file, "face", 30, e)),
                new Transfer("watch face file", "12BBAB07", e -> cd.sendWatchFaceFile(watchFace, e)),
                new Transfer("offline map", "12B4AB06", e -> cd.sendOfflineMapFile(map, e)),
                new Transfer("health stress file", "12ADAB0B", e -> cd.sendStressFile(file, new StressFileRequest(), e)),
                new Transfer("AI train plan", "12A3AB04080000000100000002", e -> cd.sendTrainPlan(1, 2, plan, e)),
        };
        for (Transfer push : pushes) {
            Events events = new Events();
            // The script acknowledges the command and answers the 01F9AB01 frame carrying size 5.
            // It answers the written path /face.bin with 01F9AB020100, then answers 01F9AB03 with
            // 01F9AB06.
            band.on(push.frame(), push.frame().substring(0, 8) + "0101")
                    .on("01F9AB01050100000005", "01F9AB01")
                    .on(HEX.formatHex("/face.bin".getBytes(StandardCharsets.UTF_8)), "01F9AB020100")
                    .on("01F9AB03", "01F9AB06");
            push.call().apply(events);
            // The latch opens on any final callback, completion or failure, so the list check
            // below tells which one came.
            assertTrue(push.group(), events.done.await(5, TimeUnit.SECONDS));
            assertTrue(push.group(), band.written().contains(push.frame()));
            // Expects one progress report of 1/1 for the five-byte file, then completion.
            assertEquals(push.group(), List.of("progress 1/1", "completed"), events.seen);
        }
    }

    @Test
    public void filesArePulledFromTheBandWithCallbacksInOrder() throws Exception {
        Transfer[] pulls = {
                new Transfer("activity sleep files", "12A2AB05", e -> cd.sendSciSleepFiles(new SciSleepFileRequest(), e)),
                new Transfer("workout by index", "12BDAB050400000002", e -> cd.sendMultiByIndex(2, e)),
                new Transfer("navigation list", "12B2AB060100", e -> cd.sendListMultiCallback(new ArrayList<>(), e)),
                new Transfer("multi file", "12B0AA01", cd::sendMultiCallback),
        };
        for (Transfer pull : pulls) {
            // head is the module alone, because the data frames use command AAF0 on the same
            // module.
            String head = pull.frame().substring(0, 4);
            Events events = new Events();
            // The command's reply has length 0B, 11 bytes: 01, size 00000004, name length 05 and
            // a.bin. The request AAF00605 is then answered by two frames carrying two data bytes
            // each and a closing AAF0FD frame, giving progress 2/4, then 4/4, then completion.
            band.on(pull.frame(), pull.frame().substring(0, 8) + "0B" + "01" + "00000004" + "05" + HEX.formatHex("a.bin".getBytes(StandardCharsets.UTF_8)))
                    .on(head + "AAF00605", head + "AAF000AABB", head + "AAF001CCDD", head + "AAF0FD");
            pull.call().apply(events);
            assertTrue(pull.group(), events.done.await(5, TimeUnit.SECONDS));
            assertEquals(pull.group(), List.of("found a.bin", "start a.bin", "progress a.bin 2/4", "progress a.bin 4/4", "completed a.bin"), events.seen);
            // onStart returned dir/a.bin, so the pulled bytes must land there in order.
            assertArrayEquals(pull.group(), HEX.parseHex("AABBCCDD"), Files.readAllBytes(new File(dir, "a.bin").toPath()));
        }

        // No file list from the band: the pull fails.
        Events events = new Events();
        cd.sendMultiCallback(events);
        assertTrue(events.done.await(10, TimeUnit.SECONDS));
        // Only the failure may be recorded, with no found, start or progress entry; 408 is the
        // code TransferTimer.expire dispatches.
        assertEquals(List.of("fail 408"), events.seen);
    }

    /**
     * One object serves both callback interfaces and records each event as a string, so whole
     * sequences can be compared with List.of.
     */
    private class Events implements FileService.Callback, FileService.MultiCallback {
        /**
         * Synchronized because callbacks may arrive on other threads while the test thread reads
         * the list.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());
        /**
         * Counted down by each terminal callback (both onCompleted forms and onFail); any later
         * terminal event has no further effect on it.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onCompleted() {
            seen.add("completed");
            done.countDown();
        }

        @Override
        public void onProgress(int progress, int total) {
            seen.add("progress " + progress + "/" + total);
        }

        @Override
        public File onStart(String fileName) {
            seen.add("start " + fileName);
            return new File(dir, fileName);
        }

        @Override
        public void onProgress(String fileName, int progress, int total) {
            seen.add("progress " + fileName + " " + progress + "/" + total);
        }

        @Override
        public void onFound(String[] fileList) {
            seen.add("found " + String.join(",", fileList));
        }

        @Override
        public void onCompleted(String outputFileName) {
            // Only the name is kept, so the recorded text does not depend on the cache path.
            seen.add("completed " + new File(outputFileName).getName());
            done.countDown();
        }

        @Override
        public void onFail(int code, Throwable throwable) {
            seen.add("fail " + code);
            done.countDown();
        }
    }
}
