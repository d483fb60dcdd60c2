/*
 * Drives AlarmManager against a scripted Band. It reads the alarm count and the alarm list from
 * canned replies, then writes the list back once a device capability bit is set. It checks the
 * parsed JSON and the success code 100000.
 */
package alarm;

import static org.junit.Assert.assertEquals;

import band.Band;
import com.google.gson.Gson;
import com.yc.nadalsdk.ble.open.DeviceModeJX;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerTest {

    @Test
    public void countListAndSetAreAnsweredFromTheBandsReplies() {
        Band band = Band.connect();
        AlarmManager manager = AlarmManager.getInstance();
        // count and list go out as the first commit's blank frames
        band.on("", "01C7AA0A020331");
        // In the reply, 03 gives count 3, and 31 is binary 110001, listed as the set bit values 1,
        // 16 and 32.
        assertEquals("{\"functionBit\":[1,16,32],\"count\":3}", new Gson().toJson(manager.getAlarmCount().getData()));

        band.on("", "01C7AAAA00" + "1F" + "AA010101" + "AA02017F" + "AA030101" + "AA0402071E" + "AA050400410042",
                "01C7AAAA01" + "0F" + "AA010102" + "AA020100" + "AA030100" + "AA04020800", "01C7AAAAFD00");
        // The list arrives over several frames. Inside an alarm, 7F becomes cycle 127 and 071E
        // becomes 7:30; the second alarm has no AA05 entry, so its JSON has no name field.
        List alarms = (List) manager.getAlarmList().getData();
        assertEquals("[{\"index\":1,\"cycle\":127,\"enable\":true,\"hour\":7,\"minute\":30,\"name\":\"AB\",\"soundMode\":0},"
                + "{\"index\":2,\"cycle\":0,\"enable\":false,\"hour\":8,\"minute\":0,\"soundMode\":0}]", new Gson().toJson(alarms));

        // the device reports the alarm-settings capability: the list is built from the count and bits kept above
        DeviceModeJX.setFunctionWord(3, 8388608);
        // The capability set above is 8388608, which is 2^23, a single bit of function word 3.
        band.on("01C7ABABFD", "01C7ABABFD5A");
        assertEquals(100000, manager.setAlarmList(alarms).getErrorCode());
    }
}
