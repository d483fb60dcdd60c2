/*
 * Holds one int type, read and written through a plain getter and setter.
 */
package com.yc.nadalsdk.bean;

public class ControlDeviceHealthConfig {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
