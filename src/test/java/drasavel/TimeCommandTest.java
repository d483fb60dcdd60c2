/*
 * Exercises TimeCommand's clock read, its clock and display writes, and the 408 code returned when
 * the band never answers.
 */
package drasavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import band.Band;

import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.TimeClock;
import com.yc.nadalsdk.bean.TimeDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeCommandTest {

    @Test
    public void getTimeClockParsesSecondsAndZone() {
        // Tag 01 carries the four-byte seconds. Tag 10 carries two bytes, where 88 reads as zone 8
        // and 32 as a 30-minute offset.
        Band.connect().on("11A1AA", "11A1AA" + "010465000000" + "10028832");

        Response response = TimeCommand.getInstance().getTimeClock();

        TimeClock clock = (TimeClock) response.getData();
        assertEquals(100000, response.getErrorCode());
        assertEquals(0x65000000, clock.getTimeSeconds());
        assertEquals(8, clock.getTimeZone());
        assertEquals(30, clock.getMinuteOffset());
    }

    @Test
    public void setClockAndDisplaySendTheirFramesAndGetAcked() {
        Band band = Band.connect().on("11A101", "11A101").on("11A104", "11A104");
        TimeClock clock = new TimeClock();
        clock.setTimeSeconds(0x65000000);
        clock.setTimeZone(-5);
        clock.setMinuteOffset(30);

        assertEquals(100000, TimeCommand.getInstance().setTimeClock(clock).getErrorCode());
        assertEquals(100000, TimeCommand.getInstance().setTimeDisplay(new TimeDisplay(1, 2)).getErrorCode());
        // The same encoding in reverse: zone -5 is written as 05 and the 30-minute offset as 32.
        assertTrue(band.written().contains("11A1010465000000100205" + "32"));
        // The display payload is tag 01 with value 1 and tag 08 with value 2, each with a one-byte
        // length.
        assertTrue(band.written().contains("11A1040101080102"));
    }

    @Test
    public void silentBandGives408() {
        Band.connect();

        // No reply is scripted, so the call ends with 408 rather than 100000.
        assertEquals(408, TimeCommand.getInstance().setTimeDisplay(new TimeDisplay(0, 1)).getErrorCode());
    }
}
