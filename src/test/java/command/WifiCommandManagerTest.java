/*
 * Checks that a Wi-Fi info reply split over numbered frames and closed by an FD frame is merged
 * into one JSON result. It also checks that setting a password writes the password as a length
 * byte plus its bytes, and reads the 01 reply as true.
 */
package command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import band.Band;
import band.Notes;

import com.google.gson.JsonObject;
import com.yc.nadalsdk.bean.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiCommandManagerTest {

    @Test
    public void multiFrameInfoIsReassembledAndPasswordSetIsAcked() {
        // The 06 after tag 04 declares six bytes, but frame 00 holds only three of them and frame
        // 01 holds the rest, so the password parses only if the frames are joined before fields
        // are read.
        Band band = Band.connect()
                .on("11A3AAAA",
                        "11A3AAAA00" + "AA010101" + "AA0406736563",
                        "11A3AAAA01" + "726574",
                        "11A3AAAAFD00")
                .on("11A3AB04", "11A3AB040101");

        Response info = WifiCommandManager.getInstance().queryDeviceWiFiInfo();
        Response set = WifiCommandManager.getInstance().setWiFiPassword("pw");

        JsonObject wifi = Notes.data(info);
        assertEquals(1, wifi.get("state").getAsInt());
        assertEquals("secret", wifi.get("wiFiPassword").getAsString());
        assertEquals(true, set.getData());
        assertTrue(band.written().contains("11A3AB04027077"));
    }
}
