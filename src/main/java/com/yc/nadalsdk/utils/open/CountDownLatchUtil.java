package com.yc.nadalsdk.utils.open;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Request/reply rendezvous: a key list holds the latches of the requests waiting on it.
 */
public class CountDownLatchUtil {

    public static final int DEFAULT_TIMEOUT_SECONDS = 5;

    public static CountDownLatchUtil instance;

    public synchronized static CountDownLatchUtil getInstance() {
        if (instance == null) {
            instance = new CountDownLatchUtil();
        }
        return instance;
    }

    public void myWait(List key) {
        myWait(key, DEFAULT_TIMEOUT_SECONDS);
    }

    public void myWait(List key, int seconds) {
        CountDownLatch latch = new CountDownLatch(1);
        synchronized (key) {
            key.add(latch);
        }
        try {
            latch.await(seconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void mySignal(List key) {
        List latches;
        synchronized (key) {
            latches = new ArrayList(key);
        }
        for (Object latch : latches) {
            if (latch instanceof CountDownLatch) {
                ((CountDownLatch) latch).countDown();
            }
        }
    }

    public void removeCountDownLatch(List key) {
        synchronized (key) {
            key.clear();
        }
    }
}
