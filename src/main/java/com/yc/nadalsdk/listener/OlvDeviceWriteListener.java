/*
 * One callback reporting a characteristic write and its status.
 */
package com.yc.nadalsdk.listener;

import android.bluetooth.BluetoothGattCharacteristic;

public interface OlvDeviceWriteListener {
    void onOlvDeviceWrite(BluetoothGattCharacteristic characteristic, int status);
}
