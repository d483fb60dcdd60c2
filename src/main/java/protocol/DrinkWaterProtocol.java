/*
 * Drink-water reminder. Its three setting routes send the same fields.
 * Module 0x12AB; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.DrinkWaterRemindInfo;
import com.yc.nadalsdk.bean.Response;

public class DrinkWaterProtocol extends BaseProtocol {

    public static DrinkWaterProtocol instance;

    public DrinkWaterProtocol() {
        super(0x12AB);
    }

    public static synchronized DrinkWaterProtocol getInstance() {
        if (instance == null) {
            instance = new DrinkWaterProtocol();
        }
        return instance;
    }

    public Response queryElse() {
        return query(0xAA01);
    }

    public Response queryElseIf() {
        return query(0xAA02);
    }

    public Response queryElseForInfo(DrinkWaterRemindInfo info) {
        // Because fields returns an Object[], Java passes it as set's varargs array itself, so the
        // six fields are encoded one after another rather than as a single element.
        return set(0xAB01, fields(info));
    }

    public Response queryElseIfInfo(DrinkWaterRemindInfo info) {
        return set(0xAB02, fields(info));
    }

    public Response sendDrinkWaterRemind(DrinkWaterRemindInfo info) {
        return set(0xAB03, fields(info));
    }

    /**
     * Shared by all three setting commands so their values stay identical: switch, start hour and
     * minute, end hour and minute, then interval; if all six are Numbers, the value is 24 bytes
     * and the frame 29.
     */
    public final Object[] fields(DrinkWaterRemindInfo info) {
        return new Object[]{info.getRemindSwitch(), info.getFromTimeHour(), info.getFromTimeMinute(),
                info.getToTimeHour(), info.getToTimeMinute(), info.getRemindInterval()};
    }
}
