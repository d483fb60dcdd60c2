/*
 * Watch faces.
 * Module 0x12BB; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.listener.FileService;
import com.yc.nadalsdk.watchface.bean.ApplyWatchFace;
import com.yc.nadalsdk.watchface.bean.ImageWatchFaceConfig;
import com.yc.nadalsdk.watchface.bean.WatchFaceFile;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Client for module 0x12BB with two reads (0xAA01, 0xAA02), four writes (an int, a list, an apply
 * request and an image face config to 0xAB01, 0xAB02, 0xAB03 and 0xAB05) and three file pushes
 * (0xAB04, 0xAB06, 0xAB07). Each push method hands BaseProtocol.later a lambda that calls push. It
 * returns later's Future instead of a Response and reports through the FileService.Callback.
 */
public class WatchFaceProtocol extends BaseProtocol {

    public static WatchFaceProtocol instance;

    public WatchFaceProtocol() {
        super(0x12BB);
    }

    public static synchronized WatchFaceProtocol getInstance() {
        if (instance == null) {
            instance = new WatchFaceProtocol();
        }
        return instance;
    }

    public Response queryDefaultFor() {
        return query(0xAA01);
    }

    public Response queryDefaultDo() {
        return query(0xAA02);
    }

    public Response queryDefaultIf(int taskId) {
        return set(0xAB01, taskId);
    }

    public Response queryDefaultDo(List list) {
        return set(0xAB02, list);
    }

    public Response sendApplyWatchFace(ApplyWatchFace applyWatchFace) {
        return set(0xAB03, applyWatchFace);
    }

    public Future sendFileByName(File file, String fileName, int timeoutSeconds, FileService.Callback callback) {
        // The arguments go in the order fileName, then timeoutSeconds. The timeout is sent as a
        // value; no timer is started in this method.
        return later(() -> push(0xAB04, new Object[]{fileName, timeoutSeconds}, file, callback));
    }

    public Response sendImageWatchFace(ImageWatchFaceConfig imageWatchFaceConfig) {
        return set(0xAB05, imageWatchFaceConfig);
    }

    public Future sendFileByIndex(File file, int index, FileService.Callback callback) {
        return later(() -> push(0xAB06, new Object[]{index}, file, callback));
    }

    public Future sendWatchFaceFile(WatchFaceFile watchFaceFile, FileService.Callback callback) {
        // getFile runs inside the lambda, so a null watchFaceFile fails only when later runs the
        // lambda, not at this call.
        return later(() -> push(0xAB07, new Object[]{watchFaceFile}, watchFaceFile.getFile(), callback));
    }
}
