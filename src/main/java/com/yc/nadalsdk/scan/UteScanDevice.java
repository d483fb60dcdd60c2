/*
 * Stores the four values in final fields at construction and returns them unchanged. The byte
 * array and UUID list are kept by reference, so a caller who changes the array returned by
 * getScanRecord changes it in this object too.
 */
package com.yc.nadalsdk.scan;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.UUID;

/**
 * One scan result: the device, its signal, its raw advertisement and the service UUIDs it advertises.
 */
public class UteScanDevice {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final List<UUID> serviceUuids;

    public UteScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord, List<UUID> serviceUuids) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.serviceUuids = serviceUuids;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public List<UUID> getServiceUuids() {
        return serviceUuids;
    }
}
