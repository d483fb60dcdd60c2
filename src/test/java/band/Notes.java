package band;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.listener.UteListenerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's notifies as a test sees them: recorded through UteListenerManager, awaited by type. */
public class Notes {
    private final List<Notify> notes = new CopyOnWriteArrayList<>();

    public Notes() {
        UteListenerManager.getInstance().setDeviceNotifyListener((connection, notify) -> notes.add(notify));
    }

    public String await(int type) throws InterruptedException {
        return await(type, 1);
    }

    /** The count-th notify of this type as JSON, waited for up to 2 s. */
    public String await(int type, int count) throws InterruptedException {
        return json(awaitNotify(type, count).getData());
    }

    /** The count-th notify of this type, waited for up to 2 s. */
    public Notify awaitNotify(int type, int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<Notify> found = notes.stream().filter(n -> n.getType() == type).toList();
            if (found.size() >= count) {
                return found.get(count - 1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no notify " + type);
    }

    public static String json(Object o) {
        return new Gson().toJson(o);
    }

    /** A successful response's data as a JSON object. */
    public static JsonObject data(Response response) {
        assertEquals(100000, response.getErrorCode());
        return new Gson().toJsonTree(response.getData()).getAsJsonObject();
    }
}
