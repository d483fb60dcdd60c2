package com.yc.nadalsdk.ble.open;

import connection.ConnectionManager;

/**
 * The connection the app talks to.
 */
public class UteBleConnection {

    public boolean isConnected() {
        return ConnectionManager.getInstance().isConnected();
    }
}
