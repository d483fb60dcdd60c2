/*
 * Raw data.
 * Module 0x12B5; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;

public class RawDataProtocol extends BaseProtocol {

    public static RawDataProtocol instance;

    public RawDataProtocol() {
        super(0x12B5);
    }

    public static synchronized RawDataProtocol getInstance() {
        if (instance == null) {
            instance = new RawDataProtocol();
        }
        return instance;
    }

    public Response sendBytes(byte[] bytes) {
        return set(0xAB01, bytes);
    }
}
