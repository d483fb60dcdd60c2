/*
 * Holds one int state, filled by its setter; it stays 0 until set.
 */
package com.yc.nadalsdk.bean.smart;

public class WifiStateInfo {

    private int state;

    public void setState(int state) {
        this.state = state;
    }
}
