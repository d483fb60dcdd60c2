package com.yc.nadalsdk.scan;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The BLE scan behind UteBleClient.scanDevice: one scan at a time; it ends after its seconds or on stop(),
 * and then reports every device seen.
 */
public class UteScanner {

    public static volatile UteScanner instance;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ute-scan");
        thread.setDaemon(true);
        return thread;
    });
    private final List<UteScanDevice> found = new ArrayList<>();
    private UteScanCallback callback;
    private BluetoothLeScanner scanner;
    private ScheduledFuture<?> timeout;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            List<UUID> uuids = new ArrayList<>();
            if (record != null && record.getServiceUuids() != null) {
                for (ParcelUuid uuid : record.getServiceUuids()) {
                    uuids.add(uuid.getUuid());
                }
            }
            UteScanDevice device = new UteScanDevice(result.getDevice(), result.getRssi(),
                    record == null ? null : record.getBytes(), uuids);
            UteScanCallback current;
            synchronized (UteScanner.this) {
                current = callback;
                if (current != null) {
                    found.add(device);
                }
            }
            if (current != null) {
                current.onScanning(device);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            UteScanCallback current;
            synchronized (UteScanner.this) {
                current = callback;
                callback = null;
            }
            if (current != null) {
                current.onScanFailed(errorCode);
            }
        }
    };

    public static UteScanner getInstance() {
        if (instance == null) {
            synchronized (UteScanner.class) {
                if (instance == null) {
                    instance = new UteScanner();
                }
            }
        }
        return instance;
    }

    public void scan(Context context, UteScanCallback scanCallbackIn, int seconds) {
        stop();
        BluetoothLeScanner leScanner = context.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner();
        if (leScanner == null) {
            scanCallbackIn.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        synchronized (this) {
            found.clear();
            callback = scanCallbackIn;
            scanner = leScanner;
            // started before the timeout is set, so a stop can't come first and leave the scan running
            leScanner.startScan(scanCallback);
            timeout = timer.schedule(this::stop, seconds, TimeUnit.SECONDS);
        }
    }

    /**
     * Ends the scan now and reports every device seen; nothing happens when no scan runs.
     */
    public void stop() {
        UteScanCallback current;
        List<UteScanDevice> devices;
        synchronized (this) {
            if (callback == null) {
                return;
            }
            current = callback;
            callback = null;
            timeout.cancel(false);
            scanner.stopScan(scanCallback);
            devices = new ArrayList<>(found);
        }
        current.onScanComplete(devices);
    }
}
