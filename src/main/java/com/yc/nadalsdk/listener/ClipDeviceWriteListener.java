/*
 * Callbacks for clip device writes, with their status, and for clip device notifications.
 */
package com.yc.nadalsdk.listener;

import android.bluetooth.BluetoothGattCharacteristic;

public interface ClipDeviceWriteListener {
    void onClipDeviceWrite(BluetoothGattCharacteristic characteristic, int status);
    void onClipDeviceNotify(BluetoothGattCharacteristic characteristic);
}
