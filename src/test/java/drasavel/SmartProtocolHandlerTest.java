/*
 * Covers three SmartProtocolHandler paths: an offline-voice reply parsed into JSON, two writes
 * that the band acknowledges, and an image the band pushes in numbered frames. The image must pass
 * a CRC32 check, is written to a file and arrives as notification 903.
 */
package drasavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import band.Band;
import band.Notes;

import com.google.gson.JsonObject;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.smart.SmartAuthorizationCode;
import com.yc.nadalsdk.bean.smart.SmartImageDataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class SmartProtocolHandlerTest {

    @Test
    public void offlineVoiceInfoIsParsed() {
        // 0C is the twelve bytes of the three entries that follow: state 1, a four-byte device id
        // and language type 2.
        Band.connect().on("11A6AA01", "11A6AA01" + "0C" + "010101" + "020464657631" + "040102");

        Response response = SmartProtocolHandler.getInstance().getOfflineVoiceInfo();

        JsonObject info = Notes.data(response);
        assertEquals(1, info.get("state").getAsInt());
        assertEquals("dev1", info.get("deviceId").getAsString());
        assertEquals(2, info.get("languageType").getAsInt());
    }

    @Test
    public void authorizationCodeAndThirdPartyDataAreAcked() {
        // Only the closing FD frame of the third-party write has a scripted reply, yet that call
        // still reports 100000.
        Band band = Band.connect().on("11A6AB01", "11A6AB010101").on("11A6AB03FD", "11A6AB03FD");

        Response auth = SmartProtocolHandler.getInstance().sendAuthorizationCode(new SmartAuthorizationCode("ABC", 1));
        Response data = SmartProtocolHandler.getInstance().sendThirdPartyData(new byte[]{1, 2, 3});

        assertEquals(100000, auth.getErrorCode());
        // The authorization reply's 01 comes back as the integer 1, not as the boolean the other
        // setters here return.
        assertEquals(1, auth.getData());
        assertEquals(100000, data.getErrorCode());
        List<String> written = band.written();
        assertEquals(List.of("11A6AB01050103414243", "11A6AB0300010203", "11A6AB03FD"), written);
    }

    @Test
    public void pushedImageIsReassembledCrcCheckedAndSaved() throws Exception {
        Band band = Band.connect();
        Notes notes = new Notes();
        // Frame numbers are two bytes wide here. The 02 entry starts in frame 0000, and its
        // four-byte length 00000004 and data DEADBEEF sit in frame 0001.
        String first = "11A6AC010000" + "01036A706702";
        String second = "11A6AC010001" + "00000004DEADBEEF";
        CRC32 crc = new CRC32();
        // The checksum covers both frames exactly as pushed, headers included, and the closing
        // FDFD frame carries it as eight uppercase hex digits.
        crc.update(HexFormat.of().parseHex(first + second));

        band.push(first);
        band.push(second);
        band.push("11A6AC01FDFD" + String.format("%08X", crc.getValue()));

        SmartImageDataInfo image = (SmartImageDataInfo) notes.awaitNotify(903, 1).getData();
        assertEquals("jpg", image.getImaType());
        assertArrayEquals(HexFormat.of().parseHex("DEADBEEF"), Files.readAllBytes(image.getFile().toPath()));
    }
}
