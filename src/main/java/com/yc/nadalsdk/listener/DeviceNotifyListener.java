/*
 * One callback that receives the UteBleConnection together with the Notify it concerns.
 */
package com.yc.nadalsdk.listener;

import com.yc.nadalsdk.ble.open.UteBleConnection;
import com.yc.nadalsdk.bean.Notify;

public interface DeviceNotifyListener {
    void onNotify(UteBleConnection connection, Notify notify);
}
