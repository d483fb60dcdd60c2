/*
 * Covers the keepalive path. Arming starts MemoraKeepAliveService and schedules a watchdog alarm,
 * a KeepAliveWatchdogReceiver tick may reconnect to the band, and disarming stops the service and
 * cancels the alarm. Reconnect timing comes from KeepAlivePolicy. The last test drives that policy
 * directly with a controllable clock, checking the backoff steps and the rest-after-idle rule.
 * KeepAliveController.INSTANCE holds a shared policy, so its state can carry from one test to the
 * next unless it is reset, as the self-check test does first.
 */
package org.selbemex.agendaband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import band.Band;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class KeepAliveTest extends ModuleFixture {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void armStartsTheServiceAndWatchdogATickReconnectsByTheBackoffAndDisarmStopsBoth() throws Exception {
        connect();
        // Clearing leaves only what arming starts, so the next getNextStartedService sees the
        // keepalive service.
        shadowOf(app).clearStartedServices();

        // The cast makes varargs pass a one-element array holding null rather than a null array.
        assertEquals(true, call("armKeepAlive", (Object) null).get("armed"));
        assertEquals(MemoraKeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertNotNull(alarms.getNextScheduledAlarm());

        // The band is gone (its connections fail at once): the first tick reconnects, the next one waits 15 s.
        AtomicInteger connects = new AtomicInteger();
        ShadowBluetoothDevice device = Shadow.extract(app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(Band.ADDRESS));
        // Every connection attempt is counted and answered at once with a disconnect carrying a
        // failure status, so no connection ever succeeds.
        device.setGattConnectionInterceptor(gatt -> {
            connects.incrementAndGet();
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        });
        // Disconnecting first means the watchdog finds no connection and has reason to reconnect.
        call("disconnect");
        KeepAliveWatchdogReceiver receiver = new KeepAliveWatchdogReceiver();
        receiver.onReceive(app, new Intent(KeepAliveWatchdogReceiver.ACTION_TICK));
        until(() -> connects.get() == 1);
        // This second tick falls inside the first 15 s wait, so the count must still be 1. A fixed
        // sleep is used because the absence of a connect cannot be polled for.
        receiver.onReceive(app, new Intent(KeepAliveWatchdogReceiver.ACTION_TICK));
        Thread.sleep(500);
        assertEquals(1, connects.get());
        // The policy section of the status map counts one reconnect attempt.
        assertEquals(1, policy().get("reconnectAttempts"));
        assertNotNull(call("keepAliveStatus").get("lastRevivalAttemptAt"));

        Map<String, Object> disarmed = call("disarmKeepAlive");
        assertEquals(false, disarmed.get("armed"));
        assertEquals(MemoraKeepAliveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(alarms.getNextScheduledAlarm());

        // The service shows its notification; its self-check finds keepalive disarmed and rests.
        ServiceController<MemoraKeepAliveService> service = Robolectric.buildService(MemoraKeepAliveService.class).create().startCommand(0, 1);
        assertTrue(MemoraKeepAliveService.Companion.getRunning());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        until(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // Destroying the service clears the companion's running flag.
        assertEquals(false, MemoraKeepAliveService.Companion.getRunning());
    }

    @Test
    public void aSelfCheckLeavesTheConnectionTheServiceMadeAlone() throws Exception {
        // The policy test uses observe(false, true) to record a connection, which resets the
        // backoff. Without it, a WAIT left by the first test could keep this check from
        // connecting.
        KeepAliveController.INSTANCE.getPolicy().observe(false, true); // no backoff left from another test
        call("armKeepAlive", Band.ADDRESS);
        // The first check connects, so the device holds at least one GATT afterwards.
        MemoraKeepAliveService.Companion.check(app);
        ShadowBluetoothDevice device = Shadow.extract(app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(Band.ADDRESS));
        int gatts = device.getBluetoothGatts().size();
        assertTrue(gatts > 0);
        MemoraKeepAliveService.Companion.check(app);
        // A second check must not open another GATT while the connection the service made is still
        // there.
        assertEquals(gatts, device.getBluetoothGatts().size());
    }

    @Test
    public void policyBacksOffReconnectsAndRestsAfterIdle() {
        // A one-element array works as a mutable clock that the lambda reads and the test
        // advances.
        long[] now = {1_000_000L};
        KeepAlivePolicy policy = new KeepAlivePolicy(() -> now[0]);
        policy.setArmed(true);
        policy.setHasKnownDevice(true);
        // The first attempt is immediate, then the waits run 15 s, 30 s, 60 s and stay at 120 s.
        // For each step the clock moves to 1 ms before the wait ends, where WAIT is expected
        // (except for the 0 step), then 1 ms further, where ATTEMPT is expected. For example,
        // after the third attempt, 29 999 ms still gives WAIT and 30 000 ms gives ATTEMPT.
        for (long wait : new long[]{0, 15_000, 30_000, 60_000, 120_000, 120_000}) {
            now[0] += wait - 1;
            assertEquals(wait == 0 ? KeepAlivePolicy.ReconnectDecision.ATTEMPT : KeepAlivePolicy.ReconnectDecision.WAIT, policy.reconnectDecision(false));
            now[0] += 1;
            assertEquals(KeepAlivePolicy.ReconnectDecision.ATTEMPT, policy.reconnectDecision(false));
            policy.noteReconnectAttempt();
        }
        // A connection resets the backoff; the idle clock starts at the first idle observation.
        policy.observe(false, true);
        // After a connection is observed, the decision is immediate again despite the 120 s step
        // reached above.
        assertEquals(KeepAlivePolicy.ReconnectDecision.ATTEMPT, policy.reconnectDecision(false));
        policy.observe(false, false);
        now[0] += KeepAlivePolicy.REST_AFTER_IDLE_MS - 1;
        // A second idle observation must not restart the idle clock. If it did, REST would not
        // come just 1 ms later below.
        policy.observe(false, false);
        assertEquals(KeepAlivePolicy.ServiceDecision.RUN, policy.serviceDecision(false, false));
        now[0] += 1;
        assertEquals(KeepAlivePolicy.ServiceDecision.REST, policy.serviceDecision(false, false));
        // With the first argument true, the service runs even past the idle limit.
        assertEquals(KeepAlivePolicy.ServiceDecision.RUN, policy.serviceDecision(true, false));
    }

    /**
     * keepAliveStatus nests the policy counters under the key "policy".
     */
    private Map<?, ?> policy() throws Exception {
        return (Map<?, ?>) call("keepAliveStatus").get("policy");
    }
}
