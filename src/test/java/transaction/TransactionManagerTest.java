/*
 * Checks the transaction manager against the scripted band. Queries and sends are matched by their
 * 01F5AA or 01F5AB prefix and answered after a delay. A query with no matching rule must end in
 * 408 without spoiling another request. Pushed 01F5AC frames must reach the listener events read
 * through Notes.
 */
package transaction;

import static band.Notes.json;
import static org.junit.Assert.assertEquals;

import band.Band;
import band.Notes;
import com.yc.nadalsdk.bean.transaction.TransactionDataBean;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionManagerTest {
    private Notes notes;
    private final TransactionManager manager = TransactionManager.getInstance();
    private Band band;

    @Before
    public void setUp() {
        band = Band.connect();
        notes = new Notes();
    }

    @Test
    public void queriesAndSendsAreAnsweredFromTheBandsReplies() {
        // The reply holds the count byte 02, followed by the ids 07 and 09.
        band.on("01F5AA01", "01F5AA01020709");
        assertEquals(Arrays.asList(7, 9), manager.queryTransactionIds().getData());

        // The reply spans frames with 00 and then 01 after the command bytes, and a last frame
        // with FD.
        band.on("01F5AA020101", "01F5AA0200000A010A020040", "01F5AA0201030100", "01F5AA02FD");
        assertEquals("{\"transactionCode\":1,\"maxCount\":10,\"titleLength\":32,\"contentLength\":128}",
                json(manager.queryTransactionParam(1).getData()));

        // 0x65000000 is 1694498816, the timestamp that the expected result holds.
        band.on("01F5AA030101", "01F5AA030001001600000005001601000101",
                "01F5AA03010200040041004204000465000000" + "05000103", "01F5AA03FD");
        assertEquals("{\"transactionCode\":1,\"dataBeanList\":[{\"transactionId\":5,\"title\":\"AB\","
                        + "\"timestamp\":1694498816,\"cycle\":3,\"enable\":true,\"transactionCode\":1}]}",
                json(manager.queryTransactionData(1).getData()));

        // The written frame holds code 01, then 0004, then id 5 as 00000005.
        band.on("01F5AB0201000400000005", "01F5AB0201");
        assertEquals(100000, manager.sendTransactionIds(1, Arrays.asList(5L)).getErrorCode());
        band.on("01F5AB01FD", "01F5AB01FD");
        assertEquals(100000, manager.sendTransactionData(1, 1, new TransactionDataBean()).getErrorCode());
    }

    @Test
    public void aQueryTheBandLeavesUnansweredGives408() throws Exception {
        CompletableFuture<Integer> unanswered =
                CompletableFuture.supplyAsync(() -> manager.queryTransactionIds().getErrorCode());
        // Waiting for the query frame makes the send below run while the query is still waiting
        // for its reply.
        band.awaitWritten("01F5AA01");
        // a request of another kind answered meanwhile keeps its own result
        band.on("01F5AB0201000400000005", "01F5AB0201");
        assertEquals(100000, manager.sendTransactionIds(1, Arrays.asList(5L)).getErrorCode());
        assertEquals(408, (int) unanswered.get());
    }

    @Test
    public void pushesReachTheListener() throws InterruptedException {
        band.push("01F5AC010102000400000007");
        band.push("01F5AC010103000C000000070100010105000102");
        band.push("01F5AC020102000500000008" + "03");
        band.push("01F5AC020101000500000009" + "04");
        // The byte after transaction code 01 picks the event: in 01F5AC01 frames 02 gives 659 and
        // 03 gives 660. In 01F5AC02 frames 02 gives 662 and 01 gives 661. The checks are read by
        // code, in another order than the pushes.
        assertEquals("{\"transactionCode\":1,\"transactionId\":7}", notes.await(659));
        assertEquals("{\"transactionCode\":1,\"transactionId\":7,\"enable\":true,\"timestamp\":0,\"cycle\":2}", notes.await(660));
        assertEquals("[{\"transactionCode\":1,\"transactionId\":8,\"reason\":3}]", notes.await(662));
        assertEquals("{\"transactionCode\":1,\"transactionId\":9,\"type\":1,\"dataLen\":4}", notes.await(661));
    }
}
