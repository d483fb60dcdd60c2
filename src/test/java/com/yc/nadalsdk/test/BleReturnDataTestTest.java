package com.yc.nadalsdk.test;

import static org.junit.Assert.assertEquals;

import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.listener.UteListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrolia.AudioRecordProtocol;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BleReturnDataTestTest {

    @Test
    public void injectedFramesReachTheirProtocolClass() throws Exception {
        BlockingQueue<Notify> notes = new LinkedBlockingQueue<>();
        UteListenerManager.getInstance().setDeviceNotifyListener((connection, notify) -> notes.add(notify));

        BleReturnDataTest.getInstance().testBleReturnData("11A7AC010109");
        BleReturnDataTest.getInstance().testBleReturnData(new byte[]{1, 28, 0, 7, 0, 0, 0, 1});

        Notify notify = notes.poll(5, TimeUnit.SECONDS);
        assertEquals(907, notify.getType());
        assertEquals(9, notify.getData());
        assertEquals(7, AudioRecordProtocol.getInstance().syncSessionId);
    }
}
