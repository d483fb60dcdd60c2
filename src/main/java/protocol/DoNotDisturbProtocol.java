/*
 * Do not disturb.
 * Module 0x12AA; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.DoNotDisturbInfo;
import com.yc.nadalsdk.bean.Response;

public class DoNotDisturbProtocol extends BaseProtocol {

    public static DoNotDisturbProtocol instance;

    public DoNotDisturbProtocol() {
        super(0x12AA);
    }

    public static synchronized DoNotDisturbProtocol getInstance() {
        if (instance == null) {
            instance = new DoNotDisturbProtocol();
        }
        return instance;
    }

    public Response queryCharIf() {
        return query(0xAA01);
    }

    public Response sendDoNotDisturb(DoNotDisturbInfo info) {
        // Sent in the order all-day, timing, close vibration, close message remind; put gives one
        // byte per Boolean or four per Number, so four Booleans make a four-byte value.
        return set(0xAB01, info.getAllDayEnable(), info.getTimingEnable(), info.getCloseVibration(), info.getCloseMessageRemind());
    }
}
