/*
 * Checks that getStatus succeeds on a bare echo of its header. A pushed status frame with length
 * 01 and value 05 must reach listeners as notification 907 with data 5.
 */
package drasavel;

import static org.junit.Assert.assertEquals;

import band.Band;
import band.Notes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusCommandTest {

    @Test
    public void getStatusIsAckedAndPushedStatusReachesTheListener() throws Exception {
        Band band = Band.connect().on("11A7AB01", "11A7AB01");
        Notes notes = new Notes();

        assertEquals(100000, StatusCommand.getInstance().getStatus().getErrorCode());
        band.push("11A7AC010105");

        assertEquals(5, notes.awaitNotify(907, 1).getData());
    }
}
