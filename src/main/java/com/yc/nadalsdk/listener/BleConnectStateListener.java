/*
 * One callback that receives the connection status as an int.
 */
package com.yc.nadalsdk.listener;

public interface BleConnectStateListener {
    void onConnectStateChange(int status);
}
