/*
 * Holds a Wi-Fi state int and an SSID and password as strings, each filled by its own setter;
 * unset strings stay null.
 */
package com.yc.nadalsdk.bean.smart;

public class DeviceWiFiInfo {

    private int state;
    private String wiFiSSID;
    private String wiFiPassword;

    public void setState(int state) {
        this.state = state;
    }

    public void setWiFiSSID(String wiFiSSID) {
        this.wiFiSSID = wiFiSSID;
    }

    public void setWiFiPassword(String wiFiPassword) {
        this.wiFiPassword = wiFiPassword;
    }
}
