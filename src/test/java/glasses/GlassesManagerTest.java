/*
 * Tests GlassesManager's multi-frame info query and its mode setter. It also tests a state query
 * issued while an info reply is only partly received.
 */
package glasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import band.Band;
import band.Notes;

import com.google.gson.JsonObject;
import com.yc.nadalsdk.bean.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class GlassesManagerTest {

    @Test
    public void multiFrameInfoIsReassembledAndModeSetIsAcked() {
        // Fields cross frame boundaries. Tag 03's length 02 ends frame 00 and its value 0x012C =
        // 300 opens frame 01. Tag 05 wraps eight bytes over frames 01 and 02, holding width 0x0780
        // = 1920 and height 0x0438 = 1080.
        Band band = Band.connect()
                .on("11A4AAAA",
                        "11A4AAAA00" + "AA010102" + "AA0302",
                        "11A4AAAA01" + "012C" + "AA050801020780",
                        "11A4AAAA02" + "02020438",
                        "11A4AAAAFD00")
                .on("11A4AB01", "11A4AB010101");

        JsonObject info = Notes.data(GlassesManager.getInstance().queryGlassesInfo());
        Response mode = GlassesManager.getInstance().setMode(1);

        assertEquals(2, info.get("state").getAsInt());
        assertEquals(300, info.get("duration").getAsInt());
        assertEquals(1920, info.getAsJsonObject("videoParametersInfo").get("videoWidth").getAsInt());
        assertEquals(1080, info.getAsJsonObject("videoParametersInfo").get("videoHeight").getAsInt());
        assertEquals(true, mode.getData());
        assertTrue(band.written().contains("11A4AB010101"));
    }

    @Test
    public void stateQueryLeavesAPendingInfoReplyWhole() throws Exception {
        Band band = Band.connect().on("11A4AAAA", "11A4AAAA00" + "AA010102");
        GlassesManager glasses = GlassesManager.getInstance();
        glasses.glassesInfoData = new byte[0];
        FutureTask<Response> info = new FutureTask<>(glasses::queryGlassesInfo);
        new Thread(info).start();
        // A non-empty buffer means the first info frame is stored, so the state query below lands
        // in the middle of the info reply.
        while (glasses.glassesInfoData.length == 0) {
            Thread.sleep(5);
        }
        // The info end frame is sent only after the state reply, so the info call can finish only
        // once the state query has run; its state 2 shows the buffered frame survived.
        band.on("11A4AA01", "11A4AA010101", "11A4AAAAFD00");

        assertEquals(100000, glasses.queryGlassesState().getErrorCode());
        assertEquals(2, Notes.data(info.get()).get("state").getAsInt());
    }
}
