/*
 * Device information of the watch family.
 * Module 0x12A8; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.ActivateWarrantyTimeConfig;
import com.yc.nadalsdk.bean.Response;

/**
 * String settings send [length][UTF-8], and the frame's one length byte counts that leading byte
 * too, so the text must fit in 254 bytes.
 */
public class DeviceInfoProtocol extends BaseProtocol {

    public static DeviceInfoProtocol instance;

    public DeviceInfoProtocol() {
        super(0x12A8);
    }

    public static synchronized DeviceInfoProtocol getInstance() {
        if (instance == null) {
            instance = new DeviceInfoProtocol();
        }
        return instance;
    }

    public Response queryByteFor() {
        return query(0xAA01);
    }

    /**
     * An empty string still sends one byte, 00, so the frame keeps its length byte.
     */
    public Response queryByteForString(String fontPackage) {
        return set(0xAB01, fontPackage);
    }

    public Response queryByteForDo(String message) {
        return set(0xAB02, message);
    }

    public Response queryByteForIf(String data) {
        return set(0xAB03, data);
    }

    public Response queryDeviceInfo() {
        return query(0xAA02);
    }

    public Response sendWarrantyTime(ActivateWarrantyTimeConfig activateWarrantyTimeConfig) {
        // Activation time goes before warranty time; if both are Numbers, the value is eight
        // bytes, each int in big-endian order.
        return set(0xAB04, activateWarrantyTimeConfig.getActivationTime(), activateWarrantyTimeConfig.getWarrantyTime());
    }
}
