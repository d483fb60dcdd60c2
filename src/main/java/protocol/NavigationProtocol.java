/*
 * Navigation and track files.
 * Module 0x12B2; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.GpsCoordinates;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.TrackNavigationRecordBean;
import com.yc.nadalsdk.listener.FileService;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Client for module 0x12B2 with two reads (0xAA01, 0xAA02) and five writes (0xAB01 to 0xAB05) of
 * an int, a boolean, a list, GPS coordinates and a track record. It also has one file pull
 * (0xAB06), which reports through a MultiCallback and returns a Future instead of a Response.
 */
public class NavigationProtocol extends BaseProtocol {

    public static NavigationProtocol instance;

    public NavigationProtocol() {
        super(0x12B2);
    }

    public static synchronized NavigationProtocol getInstance() {
        if (instance == null) {
            instance = new NavigationProtocol();
        }
        return instance;
    }

    public Response queryVoidFor() {
        return query(0xAA01);
    }

    public Response queryVoidDo() {
        return query(0xAA02);
    }

    public Response queryVoidInt(int taskId) {
        return set(0xAB01, taskId);
    }

    /**
     * Overloads share names across commands: queryVoidDo() reads 0xAA02, while
     * queryVoidDo(boolean) writes 0xAB02, so the argument list alone picks the command.
     */
    public Response queryVoidDo(boolean err) {
        return set(0xAB02, err);
    }

    public Response queryVoidFor(List bytes) {
        return set(0xAB03, bytes);
    }

    public Response sendGpsCoordinates(GpsCoordinates gpsCoordinates) {
        return set(0xAB04, gpsCoordinates);
    }

    public Response sendTrackNavigation(TrackNavigationRecordBean trackNavigationRecordBean) {
        return set(0xAB05, trackNavigationRecordBean);
    }

    public Future sendListMultiCallback(List syncFileRequests, FileService.MultiCallback callback) {
        // The request list is the pull's single argument; the list is wrapped in a one-element
        // array, not spread into several arguments.
        return pull(0xAB06, new Object[]{syncFileRequests}, callback);
    }
}
