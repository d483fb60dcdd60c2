/*
 * Drives the audio-record protocol against the scripted band. Each request frame is matched by its
 * hex prefix and answered with canned frames. Their little-endian fields are checked in the result
 * data. Sync chunks pushed on the audio-sync characteristic are checked as listener events.
 */
package pelrolia;

import static band.Notes.json;
import static org.junit.Assert.assertEquals;

import band.Band;
import band.Notes;
import com.yc.nadalsdk.bean.recorder.RequestAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestDeleteAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestSyncAudioRecordFileInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordProtocolTest {
    private Notes notes;
    /**
     * The protocol is one singleton shared by both tests; only the band and the notes are new for
     * each test.
     */
    private final AudioRecordProtocol protocol = AudioRecordProtocol.getInstance();
    private Band band;

    @Before
    public void setUp() {
        band = Band.connect();
        notes = new Notes();
    }

    @Test
    public void requestsAreAnsweredFromTheBandsReplies() {
        // two files (session 10: 4096 bytes, type 1; session 11: 8192 bytes, type 2), one per frame
        band.on("011A000100000000000000", "011A00" + "01000000" + "0200" + "0000" + "0A000000" + "00100000" + "0100",
                "011A00" + "01000000" + "0200" + "0100" + "0B000000" + "00200000" + "0200");
        assertEquals("{\"uid\":1,\"count\":2,\"audioRecordFiles\":[{\"sessionId\":\"10\",\"fileSize\":4096,\"fileType\":1},"
                        + "{\"sessionId\":\"11\",\"fileSize\":8192,\"fileType\":2}]}",
                json(protocol.queryAudioRecordFiles(new RequestAudioRecordFileInfo(1, 0, 0)).getData()));

        // An empty prefix matches whatever frame the request writes; the reply's time 40000000
        // comes back as 64.
        band.on("", "011600" + "0A000000" + "01" + "40000000" + "02");
        assertEquals("{\"sessionId\":\"10\",\"channelType\":1,\"time\":64,\"quality\":2}", json(protocol.getRecordInfo("10").getData()));
        // The by-offset request carries session 10 as 0A000000; the 20000000 in its reply gives
        // time 32.
        band.on("0115000A000000", "011500" + "0A000000" + "01" + "20000000" + "02");
        assertEquals("{\"sessionId\":\"10\",\"channelType\":1,\"time\":32,\"quality\":2}",
                json(protocol.getRecordInfoByOffset("10").getData()));

        band.on("011F000A0000000100", "011F00" + "0A000000" + "00");
        assertEquals("{\"sessionId\":\"10\",\"result\":0}",
                json(protocol.deleteAudioRecordFile(new RequestDeleteAudioRecordFileInfo("10", 1)).getData()));

        // Here sessionId comes back as the number 10, not as the string "10" that the other
        // results give.
        band.on("", "010600" + "0A000000" + "00100000" + "00080000" + "01");
        assertEquals("{\"sessionId\":10,\"maxSize\":4096,\"remainSize\":2048,\"state\":1}",
                json(protocol.getDeviceStorageInfo().getData()));
    }

    @Test
    public void syncDataFramesReachTheListener() throws InterruptedException {
        band.on("011C000A000000000000006400000001", "011C00" + "0A000000" + "00");
        assertEquals("{\"sessionId\":\"10\",\"fileStatus\":0}",
                json(protocol.syncAudioRecordFile(new RequestSyncAudioRecordFileInfo("10", 0, 100, 1)).getData()));

        // sync frames: [1..4] session, [5..8] position, [9] length, then the audio bytes
        band.pushSync("00" + "0A000000" + "00000000" + "03" + "AABBCC");
        // Position 3 is the start 0 plus 3 bytes; AA, BB and CC come back as the signed bytes -86,
        // -69 and -52.
        assertEquals("{\"position\":3,\"data\":[-86,-69,-52]}", notes.await(674, 1));
        band.push("011D00");
        // After the 011D00 notify frame, code 669 reports the same position and bytes as the last
        // chunk.
        assertEquals("{\"position\":3,\"data\":[-86,-69,-52]}", notes.await(669, 1));

        band.pushSync("00" + "0A000000" + "03000000" + "02" + "DDEE");
        notes.await(674, 2);
        band.on("", "011E00");
        assertEquals(100000, protocol.stopSyncAudio().getErrorCode());
        // Code 671 reports the second chunk: start 3 plus 2 bytes gives position 5.
        assertEquals("{\"position\":5,\"data\":[-35,-18]}", notes.await(671, 1));
    }
}
