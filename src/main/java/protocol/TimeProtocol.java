/*
 * Clock and time display of the watch family.
 * Module 0x12B8; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.TimeClock;
import com.yc.nadalsdk.bean.TimeDisplay;

/**
 * Client for module 0x12B8 that sets the clock, reads 0xAA01, writes an int to 0xAB02 and sets the
 * date and time formats. sendTimeClock and querySwitchIf(TimeClock) send the same three values
 * (seconds, time zone and minute offset, in that order) but to different commands, 0xAB01 and
 * 0xAB03. sendTimeDisplay sends the date format before the time format to 0xAB04. A null bean
 * throws NullPointerException at its first getter, before anything is sent.
 */
public class TimeProtocol extends BaseProtocol {

    public static TimeProtocol instance;

    public TimeProtocol() {
        super(0x12B8);
    }

    public static synchronized TimeProtocol getInstance() {
        if (instance == null) {
            instance = new TimeProtocol();
        }
        return instance;
    }

    public Response sendTimeClock(TimeClock timeClock) {
        return set(0xAB01, timeClock.getTimeSeconds(), timeClock.getTimeZone(), timeClock.getMinuteOffset());
    }

    public Response querySwitchIf() {
        return query(0xAA01);
    }

    public Response querySwitchDo(int function) {
        return set(0xAB02, function);
    }

    public Response querySwitchIf(TimeClock timeClock) {
        return set(0xAB03, timeClock.getTimeSeconds(), timeClock.getTimeZone(), timeClock.getMinuteOffset());
    }

    public Response sendTimeDisplay(TimeDisplay timeDisplay) {
        return set(0xAB04, timeDisplay.getDateFormat(), timeDisplay.getTimeFormat());
    }
}
