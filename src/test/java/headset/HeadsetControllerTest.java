/*
 * Checks that HeadsetController joins a two-frame info reply into JSON. Setting primary mode 2
 * must write 0102 and read the 01 reply as true.
 */
package headset;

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
public class HeadsetControllerTest {

    @Test
    public void multiFrameInfoIsReassembledAndPrimaryModeSetIsAcked() {
        // Tag 01's length byte ends frame 00, and its value 03, the sound mode, starts frame 01;
        // tag 02 with brightness 5 follows.
        Band band = Band.connect()
                .on("11A5AAAA",
                        "11A5AAAA00" + "AA0101",
                        "11A5AAAA01" + "03" + "AA020105",
                        "11A5AAAAFD00")
                .on("11A5AB01", "11A5AB010101");

        Response info = HeadsetController.getInstance().queryHeadsetInfo();
        Response mode = HeadsetController.getInstance().setPrimaryMode(2);

        JsonObject headset = Notes.data(info);
        assertEquals(3, headset.get("soundMode").getAsInt());
        assertEquals(5, headset.get("brightnessLevel").getAsInt());
        assertEquals(true, mode.getData());
        assertTrue(band.written().contains("11A5AB010102"));
    }
}
