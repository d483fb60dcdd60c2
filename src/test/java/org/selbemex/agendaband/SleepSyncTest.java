package org.selbemex.agendaband;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class SleepSyncTest extends ModuleFixture {

    // The band lists one file, sleep.bin (42 bytes), and sends it in two chunks.
    private static final String LIST = "12A2AB050F01" + "0000002A" + "09736C6565702E62696E";

    @Test
    public void aSleepFileBecomesSegmentsAndNightTotalsAndAWrongFileIsMissingData() throws Exception {
        connect();
        // Start 22:13:20, 270 min, 5 details: deep 60 and light 90 that night, an unknown type, a REM of 0 minutes,
        // and light 120 the next night.
        band.on("12A2AB05", LIST).on("12A2AAF0",
                "12A2AAF000" + "6553F100010E05036553F100003C026553FF1000",
                "12A2AAF001" + "5A0965541428000A0465541810000002655542800078",
                "12A2AAF0FD");
        Map<String, Object> sleep = call("syncSleep");
        assertEquals("completed", sleep.get("status"));
        assertEquals(false, sleep.get("sleepDataMissing"));
        assertEquals(270, sleep.get("totalMinutes"));
        assertEquals("2023-11-14T22:13:20Z", sleep.get("measuredAt"));
        List<?> segments = (List<?>) sleep.get("segments");
        assertEquals(List.of("deep", "light", "light"), segments.stream().map(s -> ((Map<?, ?>) s).get("phaseLabel")).toList());
        assertEquals(List.of(1, 1), List.of(sleep.get("unknownPhaseSegments"), sleep.get("durationlessPhaseSegments")));
        assertEquals(2, sleep.get("nightCount"));
        assertEquals(List.of(150, 120), ((List<?>) sleep.get("nightTotals")).stream().map(n -> ((Map<?, ?>) n).get("value")).toList());
        assertEquals(120, sleep.get("sessionTotalMinutes"));
        assertEquals("2023-11-15T22:13:20Z", sleep.get("sessionStartAt"));

        // A file that is no sleep record: the sync completes with the data missing.
        band.on("12A2AB05", LIST).on("12A2AAF0", "12A2AAF000DEADBEEF", "12A2AAF0FD");
        Map<String, Object> wrong = call("syncSleep");
        assertEquals(List.of("completed", true, 0), List.of(wrong.get("status"), wrong.get("sleepDataMissing"), wrong.get("nightCount")));
    }
}
