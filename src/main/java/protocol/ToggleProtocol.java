/*
 * Toggle.
 * Module 0x12B9; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;

/**
 * Client for module 0x12B9 with a single command: querySuperDo writes the given boolean as the
 * value of 0xAB01. getInstance creates the shared instance on first use under the class lock.
 */
public class ToggleProtocol extends BaseProtocol {

    public static ToggleProtocol instance;

    public ToggleProtocol() {
        super(0x12B9);
    }

    public static synchronized ToggleProtocol getInstance() {
        if (instance == null) {
            instance = new ToggleProtocol();
        }
        return instance;
    }

    public Response querySuperDo(boolean enabled) {
        return set(0xAB01, enabled);
    }
}
