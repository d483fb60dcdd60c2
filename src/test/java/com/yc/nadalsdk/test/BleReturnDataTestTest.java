/*
 * Feeds BleReturnDataTest one frame as a hex string and one as a byte array, then checks that each
 * reached its handler: notify 907 carries 9, and AudioRecordProtocol records session id 7.
 */
package com.yc.nadalsdk.test;

import static org.junit.Assert.assertEquals;

import band.Notes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrolia.AudioRecordProtocol;

@RunWith(RobolectricTestRunner.class)
public class BleReturnDataTestTest {

    @Test
    public void injectedFramesReachTheirProtocolClass() throws Exception {
        // Created first so that its listener is registered before the frames are injected.
        Notes notes = new Notes();

        BleReturnDataTest.getInstance().testBleReturnData("11A7AC010109");
        BleReturnDataTest.getInstance().testBleReturnData(new byte[]{1, 28, 0, 7, 0, 0, 0, 1});

        assertEquals(9, notes.awaitNotify(907, 1).getData());
        assertEquals(7, AudioRecordProtocol.getInstance().syncSessionId);
    }
}
