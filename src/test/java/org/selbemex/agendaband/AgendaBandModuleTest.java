/*
 * Calls the module by method name through the fixture's host. For each job it checks the map the
 * call resolves to, the events it reports and the frames written to the scripted band. Failures
 * are read as rejection codes. Replies set twice on one prefix answer successive requests in turn.
 */
package org.selbemex.agendaband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import band.Band;
import com.yc.nadalsdk.ble.open.DeviceModeJX;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** One test per job: ModuleHost -> AgendaBandModule -> UteBleConnection -> CommandDispatcher -> protocol -> Band. */
public class AgendaBandModuleTest extends ModuleFixture {

    @Test
    public void scanFindsTheBandAndReportsItsEvents() throws Exception {
        assertEquals("{scanning=true, seconds=10}", call("startScan").toString());
        assertEquals("{scanning=false}", call("stopScan").toString());
        // After the scan three events remain: a diagnostic one with the raw advertisement bytes
        // colon-separated, the plain discovery, and a completion count of 1.
        assertEquals(List.of(
                "diagnosticDeviceDiscovered {id=C0:FF:EE:00:00:01, name=AgendaBand, rssi=-50, "
                        + "advertisement=02:01:06:03:03:00:AE:0B:09:41:67:65:6E:64:61:42:61:6E:64}",
                "deviceDiscovered {id=C0:FF:EE:00:00:01, name=AgendaBand, rssi=-50}",
                "scanCompleted {count=1, nearbyCount=1}"), events);
    }

    @Test
    public void connectAndDisconnect() throws Exception {
        assertEquals("{id=C0:FF:EE:00:00:01, connected=true}", call("connect", Band.ADDRESS).toString());
        assertEquals("{connected=false}", call("disconnect").toString());
        assertEquals(List.of("connectionChanged {id=C0:FF:EE:00:00:01, connected=true}", "connectionChanged {connected=false}"), events);
        // Once disconnected, a band command is rejected with DEVICE_NOT_CONNECTED.
        assertEquals("DEVICE_NOT_CONNECTED", rejection("setDoNotDisturb", true));
    }

    @Test
    public void configureDeviceActionsReachTheirSettings() throws Exception {
        connect();
        // 12A9AB01 gets two replies because find-phone and update interval both use it; the
        // 12A9AB07 reply ends in 00.
        band.on("12A9AB04", "12A9AB040101").on("12A9AB01", "12A9AB010101").on("12A9AB01", "12A9AB010101").on("12A9AB07", "12A9AB070100");
        assertEquals("{action=displayTime, enabled=true, value=8, success=true, accepted=true, errorCode=100000}",
                call("configureDevice", "displayTime", true, 8).toString());
        assertEquals(true, call("configureDevice", "findPhone", true, 2).get("accepted"));
        assertEquals(true, call("configureDevice", "updateInterval", true, 30).get("accepted"));
        // the band refuses: resolved, not accepted
        assertEquals(false, call("configureDevice", "autoDial", true, 0).get("accepted"));
        // find-phone mode 2 goes out as 0 (setting 4), the update interval as setting 3
        assertEquals(List.of("12A9AB040400000008", "12A9AB010C000000040000000100000000", "12A9AB010C00000003000000010000001E",
                "12A9AB070101"), band.written("12A9"));
    }

    @Test
    public void doNotDisturbSetsAllDayAndMutesBoth() throws Exception {
        connect();
        band.on("12AAAB01", "12AAAB010101");
        assertEquals("{success=true, errorCode=100000}", call("setDoNotDisturb", true).toString());
        assertEquals(List.of("12AAAB010401000101"), band.written("12AA"));
    }

    @Test
    public void waterReminderSends8To21AndClampsTheInterval() throws Exception {
        connect();
        band.on("12ABAB03", "12ABAB030101");
        assertEquals("{success=true, errorCode=100000}", call("setWaterReminder", true, 300).toString());
        // Length 0x15 = 21 bytes: an enabled byte, then five four-byte words for 8:00 start, 0x15
        // = 21:00 end and interval 0xF0 = 240, so the requested 300 is clamped to 240.
        assertEquals(List.of("12ABAB0315" + "01" + "00000008" + "00000000" + "00000015" + "00000000" + "000000F0"), band.written("12AB"));
    }

    @Test
    public void deviceAlarmIsAcknowledgedByTheBand() throws Exception {
        connect();
        // With function word 3 cleared, no slot-count query is sent, and the alarm ends on the FD
        // frame, which the band answers with 5A.
        DeviceModeJX.setFunctionWord(3, 0);
        band.on("01C7ABABFD", "01C7ABABFD5A");
        assertEquals("{index=1, enabled=true, hour=7, minute=30, name=Wake, cycle=127, success=true, errorCode=100000}",
                call("setDeviceAlarm", 1, true, 7, 30, "Wake", 127).toString());
        List<String> alarm = band.written("01C7ABAB");
        assertEquals("01C7ABABFD", alarm.get(alarm.size() - 1));
    }

    @Test
    public void deviceAlarmWithTheAlarmSettingsFunctionAsksForTheSlotCountFirst() throws Exception {
        connect();
        DeviceModeJX.setFunctionWord(3, DeviceModeJX.FUNCTION_3_ALARM_SETTINGS);
        // the count query is a blank frame; the band has 3 slots and takes names
        band.on("", "01C7AA0A020310").on("01C7ABABFD", "01C7ABABFD5A");
        assertEquals(true, call("setDeviceAlarm", 2, true, 7, 30, "AB", 127).get("success"));
        // Slot 2 of 3 is written with its name at two bytes per character, 0041 and 0042 for AB,
        // before the FD frame.
        assertEquals(List.of("01C7ABAB00" + "00410042", "01C7ABABFD"), band.written("01C7ABAB"));
    }

    @Test
    public void factoryResetSucceedsOnlyWhenTheBandAgrees() throws Exception {
        connect();
        // Both requests write the same frame. The first reply ends 01 and the second 00, giving
        // success and then FACTORY_RESET_REFUSED.
        band.on("11A4AB0501", "11A4AB050101").on("11A4AB0501", "11A4AB050100");
        assertEquals("{success=true, errorCode=100000}", call("factoryReset").toString());
        assertEquals("FACTORY_RESET_REFUSED", rejection("factoryReset"));
        assertEquals(List.of("11A4AB050101", "11A4AB050101"), band.written("11A4"));
    }

    @Test
    public void diagnosticsReadTheBandsReplies() throws Exception {
        connect();
        // Each reply starts with a byte count, 0x10 = 16 for four words or 0x14 = 20 for five, and
        // each word is printed as eight hex digits.
        band.on("12A9AA02", "12A9AA021000000013000000000080000000000001")
                .on("12A9AA03", "12A9AA031000000001000000020000000400000008")
                .on("12A9AA04", "12A9AA04140000000100000000000000000000000000000010");
        assertEquals("{words=[00000013, 00000000, 00800000, 00000001]}", call("querySupportService").toString());
        assertEquals("{words=[00000001, 00000002, 00000004, 00000008]}", call("querySupportCommand").toString());
        assertEquals("{words=[00000001, 00000000, 00000000, 00000000, 00000010]}", call("querySupportAbilitySet").toString());
        Map<String, Object> matrix = call("featureMatrix");
        // Word numbers run on across the three replies (1–4, 5–8, 9–13) and list set bit
        // positions: 0x13 gives 0, 1, 4; 0x00800000 gives 23; 8 in the fourth command word gives
        // 3; 0x10 in the last word gives 4.
        assertEquals("[0, 1, 4] [23] [3] [4]", matrix.get("word1") + " " + matrix.get("word3") + " " + matrix.get("word8")
                + " " + matrix.get("word13"));
        assertEquals(true, matrix.get("FUNCTION_3_ALARM_SETTINGS"));

        // Battery byte 0x55 = 85. Device info tags 02, 14, 08, 17 and 01 fill model, serial,
        // hardware, firmware and address, in a different order from the result.
        band.on("11A2AA16", "11A2AA1602010155020101")
                .on("11A2AAAA", "11A2AAAA00" + "AA020641422D313030" + "AA1406534E30303432" + "AA08024831" + "AA1705312E302E37"
                        + "AA0106C0FFEE000001", "11A2AAAAFD00");
        assertEquals("{address=C0:FF:EE:00:00:01, model=AB-100, serialNumber=SN0042, hardwareVersion=H1, firmwareVersion=1.0.7, "
                + "batteryPercent=85, batteryStatus=1}", call("deviceOverview").toString());
        // the storage request is a blank frame
        band.on("", "010600" + "0A000000" + "00100000" + "00080000" + "01");
        // Storage words are little-endian: 00100000 = 0x1000 = 4096 KB total and 00080000 = 0x800
        // = 2048 KB free, so used is 4096 − 2048 = 2048.
        assertEquals("{totalKb=4096, freeKb=2048, usedKb=2048, state=1}", call("deviceStorageInfo").toString());
        band.on("11A7AB01", "11A7AB01");
        Map<String, Object> diagnostics = call("deviceDiagnostics");
        assertEquals(true, diagnostics.get("statusOk"));
        assertEquals("[querySupportService, querySupportCommand, querySupportAbilitySet]",
                ((Map<?, ?>) diagnostics.get("captured")).keySet().toString());
    }

    @Test
    public void measurementsReadTheBandAndDeferDuringASession() throws Exception {
        connect();
        // Only the stress request, sensor 05, is scripted; the heart-rate request 01 from
        // measureNow is answered later by a push.
        band.on("12ADAB080400000005", "12ADAB080400000023");
        CompletableFuture<Object> heartRate = host.call("measureNow");
        until(() -> band.written().contains("12ADAB080400000001"));
        // a request during the session waits and is measured after it, as an event
        assertEquals("{sensor=stress, status=deferred, queued=1}", call("measureSensor", "stress").toString());
        // 0x48 = 72 completes the heart rate. The deferred stress request then gets the scripted
        // 0x23 = 35 and reports it as the second event.
        band.push("12ADAB080400000048");
        assertEquals("heartRate 72 completed", reading((Map<?, ?>) await(heartRate)));
        until(() -> events.size() == 2);
        assertTrue(events.get(1), events.get(1).startsWith("healthMeasurement {sensor=stress, value=35,"));

        band.on("11A2AA16", "11A2AA1602010154020101");
        Map<String, Object> snapshot = call("healthSnapshot");
        // After both readings nothing is measuring or deferred, and battery byte 0x54 gives 84.
        assertEquals("[heartRate 72 completed, stress 35 completed] false 0 84",
                ((List<?>) snapshot.get("latest")).stream().map(r -> reading((Map<?, ?>) r)).toList() + " "
                        + snapshot.get("measuring") + " " + snapshot.get("deferred") + " " + snapshot.get("batteryPercent"));
    }

    @Test
    public void badArgumentsAreRejectedWithTheirCodes() throws Exception {
        // The first two calls are rejected without any connection having been made.
        assertEquals("INVALID_DEVICE_ID", rejection("connect", "band"));
        assertEquals("UNKNOWN_SENSOR", rejection("measureSensor", "pulse"));
        connect();
        assertEquals("UNKNOWN_DEVICE_ACTION", rejection("configureDevice", "brightness", true, 3));
    }


    /**
     * Formats a reading map as sensor, value and status, so lists of readings compare as one
     * string.
     */
    private static String reading(Map<?, ?> reading) {
        return reading.get("sensor") + " " + reading.get("value") + " " + reading.get("status");
    }
}
