/*
 * Timeout for file transfers, run on one daemon thread. start cancels any pending timeout and
 * schedules a new one, and stop cancels it. If the timeout fires, it stops the transfer in
 * FileTransferManager and reports error code 408. start and stop are synchronized on the timer, so
 * two callers never change the pending task field at once.
 */
package timer;

import transfer.FileTransferManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the band's answer to a file transfer; when none comes in time the transfer ends with an error.
 */
public class TransferTimer {

    public static volatile TransferTimer instance;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TransferTimer");
        // A daemon thread does not keep the JVM alive once other threads finish.
        thread.setDaemon(true);
        return thread;
    });

    private ScheduledFuture<?> task;

    public static TransferTimer getInstance() {
        if (instance == null) {
            synchronized (TransferTimer.class) {
                if (instance == null) {
                    instance = new TransferTimer();
                }
            }
        }
        return instance;
    }

    public synchronized void start(int seconds) {
        stop();
        task = executor.schedule(this::expire, seconds, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            // cancel(false) lets an expire that has already begun run to its end instead of
            // interrupting it.
            task.cancel(false);
            task = null;
        }
    }

    private void expire() {
        FileTransferManager manager = FileTransferManager.getInstance();
        manager.stopTransfer();
        manager.dispatchError(1, 408, new Throwable("no reply from the band"));
    }
}
