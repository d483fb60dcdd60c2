/*
 * Temperature.
 * Module 0x12B7; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.TemperatureParams;

/**
 * Client for module 0x12B7 with three reads (0xAA01 to 0xAA03) and one write of TemperatureParams
 * to 0xAB01. It is shared through the instance that getInstance creates on first use under the
 * class lock.
 */
public class TemperatureProtocol extends BaseProtocol {

    public static TemperatureProtocol instance;

    public TemperatureProtocol() {
        super(0x12B7);
    }

    public static synchronized TemperatureProtocol getInstance() {
        if (instance == null) {
            instance = new TemperatureProtocol();
        }
        return instance;
    }

    public Response queryStaticIf() {
        return query(0xAA01);
    }

    public Response queryStaticFor() {
        return query(0xAA02);
    }

    public Response queryStaticInt() {
        return query(0xAA03);
    }

    /**
     * The module's only write; the three queries above take no arguments.
     */
    public Response sendTemperature(TemperatureParams temperatureParams) {
        return set(0xAB01, temperatureParams);
    }
}
