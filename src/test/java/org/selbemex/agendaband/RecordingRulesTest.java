/*
 * Tests, without Robolectric or the host, for three pieces the recording jobs rest on.
 * RecordingTransferArbiter hands the sync channel to the live sync or to a download.
 * RecordingDeleteGate decides when queued deletes may be flushed and parks keys that keep failing.
 * RecordingListingOrder sorts listing rows and drops repeats. The gate test moves time through a
 * clock lambda over a one-element array.
 */
package org.selbemex.agendaband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.selbemex.agendaband.AgendaBandModule.RecordingTransferArbiter;
import org.selbemex.agendaband.AgendaBandModule.RecordingTransferArbiter.LiveDecision;
import org.selbemex.agendaband.AgendaBandModule.RecordingTransferArbiter.Owner;
import org.selbemex.agendaband.RecordingDeleteGate.DeleteVerdict;

/** The rules the recording jobs rest on: who owns the sync channel, when deletes may run, listing order. */
public class RecordingRulesTest {

    @Test
    public void arbiterKeepsLiveSyncAndDownloadsApart() {
        RecordingTransferArbiter arbiter = new RecordingTransferArbiter();
        // A download on a free channel is granted at once.
        assertTrue(arbiter.requestDownload("1:1"));
        // Live sync for session 7 is deferred behind the download. Asking again reports ALREADY,
        // and a different session is refused as busy.
        assertEquals(LiveDecision.DEFERRED, arbiter.requestLive("7"));
        assertEquals(LiveDecision.ALREADY, arbiter.requestLive("7"));
        assertEquals(LiveDecision.BUSY_OTHER_SESSION, arbiter.requestLive("8"));
        // Ending the download hands the channel to the deferred live session and returns its id.
        assertEquals("7", arbiter.onDownloadEnded("1:1"));
        assertEquals(Owner.LIVE, arbiter.getOwner());

        // A download waits while the live sync holds the channel, which yields at its window end and gets it back.
        assertFalse(arbiter.requestDownload("2:1"));
        assertFalse(arbiter.liveMayContinue());
        assertEquals(Owner.DOWNLOAD, arbiter.getOwner());
        assertEquals("7", arbiter.onDownloadEnded("2:1"));
        assertTrue(arbiter.liveMayContinue());

        // Downloads queued while the live sync runs get the channel when it ends.
        assertFalse(arbiter.requestDownload("3:1"));
        // Ending live sync hands over to the queued download. Ending that returns null since no
        // live sync waits, and the channel is free for an immediate start.
        assertTrue(arbiter.onLiveEnded("7"));
        assertEquals(Owner.DOWNLOAD, arbiter.getOwner());
        assertNull(arbiter.onDownloadEnded("3:1"));
        assertEquals(Owner.NONE, arbiter.getOwner());
        assertEquals(LiveDecision.START_NOW, arbiter.requestLive("8"));
    }

    @Test
    public void gateFlushesOnlyWhenNothingAwaitsDownloadAndParksRepeatedFailures() {
        long[] now = {0};
        RecordingDeleteGate gate = new RecordingDeleteGate(() -> now[0]);
        gate.onListing(List.of("1:1", "2:1"));
        gate.onDownloadStarted("1:1");
        gate.onDownloadCompleted("1:1");
        assertTrue(gate.enqueueDelete("1:1"));
        // Enqueueing the same key twice is refused.
        assertFalse(gate.enqueueDelete("1:1"));
        // 2:1 is listed but never downloaded, so it blocks the flush.
        assertFalse("2:1 awaits its download", gate.flushable(false));
        for (int i = 0; i < 3; i++) {
            // Three failed downloads park the key, after which it no longer blocks.
            gate.onDownloadFailed("2:1");
        }
        assertTrue(gate.isParked("2:1"));
        assertTrue(gate.flushable(false));
        // With the first argument true, the flush is refused even though nothing blocks.
        assertFalse(gate.flushable(true));

        for (int i = 0; i < 3; i++) {
            // Three flushes that name 1:1 in the second list remove it from the queue, and it
            // cannot be enqueued again until its park ends.
            gate.onFlushExecuted(List.of(), List.of("1:1"));
        }
        assertEquals(List.of(), gate.queuedKeys());
        assertFalse(gate.enqueueDelete("1:1"));
        // At PARK_MS, counted from time 0, both parked keys are released.
        now[0] = RecordingDeleteGate.PARK_MS;
        assertFalse(gate.isParked("2:1"));
        assertTrue(gate.enqueueDelete("1:1"));
    }

    @Test
    public void deleteVerdictsComeFromTheListingFirst() {
        // The listing after the delete decides first. If the key is absent the verdict is
        // CONFIRMED_GONE. If it is present, a second argument of 1 gives REFUSED and 0 gives
        // SURVIVED. With no listing at all the verdict is UNVERIFIED.
        assertEquals(DeleteVerdict.CONFIRMED_GONE, RecordingDeleteGate.Companion.classifyDeleteOutcome(true, 1, "1:1", Set.of()));
        assertEquals(DeleteVerdict.REFUSED, RecordingDeleteGate.Companion.classifyDeleteOutcome(true, 1, "1:1", Set.of("1:1")));
        assertEquals(DeleteVerdict.SURVIVED, RecordingDeleteGate.Companion.classifyDeleteOutcome(true, 0, "1:1", Set.of("1:1")));
        assertEquals(DeleteVerdict.UNVERIFIED, RecordingDeleteGate.Companion.classifyDeleteOutcome(true, 0, "1:1", null));
    }

    @Test
    public void listingIsNewestFirstBySessionTimeWithUntimedIdsLastInOrder() {
        // The numeric ids come first, larger first, so 1700000000500 ranks above 1700000000. The
        // row repeating both id and second field is dropped, the first copy stays, and the copy
        // with second field 2 is kept. Non-numeric x and y follow in their original order.
        OrganizedListing listing = RecordingListingOrder.INSTANCE.organize(List.of(
                new ListingRow("x", 1, 1), new ListingRow("1700000000", 1, 2), new ListingRow("1700000000500", 1, 3),
                new ListingRow("1700000000", 1, 4), new ListingRow("y", 1, 5), new ListingRow("1700000000", 2, 6)));
        assertEquals(List.of(3L, 2L, 6L, 1L, 5L), listing.getRows().stream().map(ListingRow::getSizeBytes).toList());
        assertEquals(1, listing.getDroppedDuplicates());
    }
}
