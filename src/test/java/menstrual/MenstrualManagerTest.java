/*
 * Drives MenstrualManager through a scripted band. Query replies are parsed to JSON, a setter is
 * acknowledged on its FD frame, and pushes from the band reach listeners as notifications 12802,
 * 12803 and 666 to 668.
 */
package menstrual;

import static band.Notes.json;
import static org.junit.Assert.assertEquals;

import band.Band;
import band.Notes;
import com.yc.nadalsdk.bean.MenstrualCycleData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenstrualManagerTest {
    // cycle data: length, history 1, future 0, modified at 10, manual 5 / 28 days, one cycle 100..400, 5 days, manual
    private static final String CYCLE_1 = "0014" + "0100" + "0000000A" + "051C";
    private static final String CYCLE_2 = "00000064000000C80000012C00000190" + "0501";
    private static final String CYCLE_JSON = "{\"historyCycleSize\":1,\"futureCycleSize\":0,\"modifyTime\":10,"
            + "\"manualMenstrualDays\":5,\"manualCycleDays\":28,\"menstrualDataList\":[{\"menstrualStartTime\":100,"
            + "\"menstrualEndTime\":200,\"easyToPregnantStartTime\":300,\"easyToPregnantEndTime\":400,"
            + "\"cycleDays\":5,\"isManual\":true}]}";
    /**
     * 000A is ten bytes, two five-byte records, each a four-byte timestamp (100, 200) and a
     * one-byte blood value (2, 3).
     */
    private static final String BLOOD = "000A" + "0000006402" + "000000C803";
    private static final String BLOOD_JSON = "[{\"timestamp\":100,\"blood\":2},{\"timestamp\":200,\"blood\":3}]";

    private Notes notes;
    private final MenstrualManager manager = MenstrualManager.getInstance();
    private Band band;

    @Before
    public void setUp() {
        band = Band.connect();
        notes = new Notes();
    }

    @Test
    public void queriesAreParsedAndSettingsAcknowledged() {
        // the cycle and blood queries go out as the first commit's blank frames
        band.on("", "01E6AA0200" + CYCLE_1, "01E6AA0201" + CYCLE_2, "01E6AA02FD");
        assertEquals(CYCLE_JSON, json(manager.queryCycleData().getData()));

        // The notify list is tag-length-value: each tag is the ability, and its one-byte value 01
        // or 00 becomes enable true or false.
        band.on("01E6AA01", "01E6AA0106010101020100");
        assertEquals("[{\"notifyAbility\":1,\"enable\":true},{\"notifyAbility\":2,\"enable\":false}]",
                json(manager.queryNotifyList().getData()));

        band.on("", "01E6AA0300" + BLOOD, "01E6AA03FD");
        assertEquals(BLOOD_JSON, json(manager.queryBloodBeanList().getData()));

        // The setter is acknowledged only on its closing FD frame, whose 00 reply yields 100000.
        band.on("01E6AB03FD", "01E6AB03FD00");
        assertEquals(100000, manager.setCycleData(new MenstrualCycleData()).getErrorCode());
    }

    @Test
    public void pushesReachTheListener() throws InterruptedException {
        band.push("01E6AC01");
        // 02 is a two-byte length, and 0x1C = 28 and 0x0C = 12 land in historyCycleSize and
        // futureCycleSize, so the other fields stay 0.
        band.push("01E6AC02021C0C");
        // Tag 0x10 becomes notifyAbility 16 with enable false.
        band.push("01E6AC0306010101100100");
        // The cycle push uses the same bytes as the query reply, but all in frame 00 before FD, so
        // it parses to the same JSON.
        band.push("01E6AC0400" + CYCLE_1 + CYCLE_2);
        band.push("01E6AC04FD");
        band.push("01E6AC0500" + BLOOD);
        band.push("01E6AC05FD");
        // A push with no body still notifies, with an empty object.
        assertEquals("{}", notes.await(12802));
        assertEquals("{\"historyCycleSize\":28,\"futureCycleSize\":12,\"modifyTime\":0,\"manualMenstrualDays\":0,"
                + "\"manualCycleDays\":0}", notes.await(12803));
        assertEquals("[{\"notifyAbility\":1,\"enable\":true},{\"notifyAbility\":16,\"enable\":false}]", notes.await(666));
        assertEquals(CYCLE_JSON, notes.await(667));
        assertEquals(BLOOD_JSON, notes.await(668));
    }
}
