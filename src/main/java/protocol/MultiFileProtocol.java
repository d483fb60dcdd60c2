/*
 * Files pulled from the band.
 * Module 0x12B0; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.listener.FileService;

import java.util.concurrent.Future;

public class MultiFileProtocol extends BaseProtocol {

    public static MultiFileProtocol instance;

    public MultiFileProtocol() {
        super(0x12B0);
    }

    public static synchronized MultiFileProtocol getInstance() {
        if (instance == null) {
            instance = new MultiFileProtocol();
        }
        return instance;
    }

    public Future sendMultiCallback(FileService.MultiCallback callback) {
        return pull(0xAA01, new Object[]{}, callback);
    }
}
