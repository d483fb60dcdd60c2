package com.yc.nadalsdk.listener;

public interface BleConnectStateListener {
    void onConnecteStateChange(int status);
}
