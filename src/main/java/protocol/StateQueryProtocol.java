/*
 * State query.
 * Module 0x12B6; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;

public class StateQueryProtocol extends BaseProtocol {

    public static StateQueryProtocol instance;

    public StateQueryProtocol() {
        super(0x12B6);
    }

    public static synchronized StateQueryProtocol getInstance() {
        if (instance == null) {
            instance = new StateQueryProtocol();
        }
        return instance;
    }

    public Response queryBooleanIf() {
        return query(0xAA01);
    }
}
