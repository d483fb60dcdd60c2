package com.yc.nadalsdk.ble.open;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.yc.nadalsdk.scan.UteScanCallback;
import com.yc.nadalsdk.scan.UteScanner;

import connection.ConnectionManager;

import java.util.UUID;

/**
 * The SDK's entry point: keeps the application context and opens the one connection.
 */
public class UteBleClient {

    /**
     * The GATT service the SDK talks to; a band advertises it.
     */
    public static final UUID SERVICE_UUID = ConnectionManager.SERVICE_UUID;

    public static volatile UteBleClient instance;
    private static Context context;
    private final UteBleConnection connection = new UteBleConnection();

    public static UteBleClient getUteBleClient() {
        if (instance == null) {
            synchronized (UteBleClient.class) {
                if (instance == null) {
                    instance = new UteBleClient();
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public void initialize(Context context) {
        UteBleClient.context = context.getApplicationContext();
    }

    /**
     * Blocks until the band at this address is connected with notifications on; false if not.
     */
    public boolean connect(String address) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return ConnectionManager.getInstance().connect(context, manager.getAdapter().getRemoteDevice(address));
    }

    public void disconnect() {
        ConnectionManager.getInstance().disconnect();
    }

    public boolean isConnected() {
        return ConnectionManager.getInstance().isConnected();
    }

    public UteBleConnection getUteBleConnection() {
        return connection;
    }

    /**
     * Scans for seconds; onScanComplete reports every device seen.
     */
    public void scanDevice(UteScanCallback callback, int seconds) {
        UteScanner.getInstance().scan(context, callback, seconds);
    }

    public void stopScanDevice() {
        UteScanner.getInstance().stop();
    }
}
