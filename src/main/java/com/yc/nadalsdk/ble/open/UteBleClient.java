package com.yc.nadalsdk.ble.open;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import connection.ConnectionManager;

/**
 * The SDK's entry point: keeps the application context and opens the one connection.
 */
public class UteBleClient {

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
}
