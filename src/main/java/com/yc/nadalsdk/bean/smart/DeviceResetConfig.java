/*
 * Wraps one int reset config value, set in the constructor; UteBleConnection.resetDevice passes it
 * to CommandDispatcher.sendDeviceReset.
 */
package com.yc.nadalsdk.bean.smart;

public class DeviceResetConfig {

    private int config;

    public DeviceResetConfig(int config) {
        this.config = config;
    }

    public int getConfig() {
        return config;
    }
}
