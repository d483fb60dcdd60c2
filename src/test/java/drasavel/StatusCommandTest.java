package drasavel;

import static org.junit.Assert.assertEquals;

import band.Band;

import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.listener.UteListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatusCommandTest {

    @Test
    public void getStatusIsAckedAndPushedStatusReachesTheListener() throws Exception {
        Band band = Band.connect().on("11A7AB01", "11A7AB01");
        BlockingQueue<Notify> notes = new LinkedBlockingQueue<>();
        UteListenerManager.getInstance().setDeviceNotifyListener((connection, notify) -> notes.add(notify));

        assertEquals(100000, StatusCommand.getInstance().getStatus().getErrorCode());
        band.push("11A7AC010105");

        Notify notify = notes.poll(5, TimeUnit.SECONDS);
        assertEquals(907, notify.getType());
        assertEquals(5, notify.getData());
    }
}
