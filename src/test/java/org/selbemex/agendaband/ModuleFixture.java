/*
 * Base for the Robolectric module tests. Before each test it installs the Band and creates
 * AgendaBandModule in a ModuleHost whose event sink appends "name body" strings to events. After
 * each test the host is destroyed. call and rejection turn a host call's CompletableFuture into a
 * result map or a rejection code, waiting at most 30 s. until polls a condition for up to 5 s.
 */
package org.selbemex.agendaband;

import static org.junit.Assert.fail;

import band.Band;

import expo.modules.kotlin.HostRejection;
import expo.modules.kotlin.ModuleHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app's side for the module tests: the band in range, the module created through the Expo host stand-in,
 * every event kept as "name {body}".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleFixture {

    /**
     * Synchronized because events arrive while test threads scan the list through until.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    protected Band band;
    protected ModuleHost host;

    @Before
    public void setUp() {
        band = Band.install();
        host = new ModuleHost(RuntimeEnvironment.getApplication(), (name, body) -> events.add(name + " " + body));
        host.create(new AgendaBandModule());
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(String function, Object... args) throws Exception {
        // Unchecked cast: a function whose result is not a map, such as a list, has to go through
        // await instead.
        return (Map<String, Object>) await(host.call(function, args));
    }

    protected static Object await(CompletableFuture<Object> call) throws Exception {
        // A call that never settles ends in a TimeoutException after 30 s instead of hanging the
        // test.
        return call.get(30, TimeUnit.SECONDS);
    }

    protected String rejection(String function, Object... args) throws Exception {
        return rejection(host.call(function, args));
    }

    /** The code the call was rejected with; fails when it resolved. */
    protected static String rejection(CompletableFuture<Object> call) throws Exception {
        try {
            // fail throws an AssertionError, not an ExecutionException, so a resolved call fails
            // the test; the return only satisfies the compiler.
            fail("resolved " + await(call));
            return null;
        } catch (ExecutionException e) {
            // Assumes the cause is a HostRejection; any other failure cause ends in a
            // ClassCastException.
            return ((HostRejection) e.getCause()).getCode();
        }
    }

    protected void connect() throws Exception {
        call("connect", Band.ADDRESS);
    }

    /** Waits (at most 5 s) until the condition holds. */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        // 500 polls of 10 ms each. It returns quietly when time runs out, so callers must check
        // the condition themselves.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }
}
