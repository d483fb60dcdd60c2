/*
 * Pairs a long position with a byte array; the constructor stores both, the array by reference,
 * and no setter can change them later.
 */
package com.yc.nadalsdk.bean.recorder;

public class SyncAudioDataInfo {

    private long position;
    private byte[] data;

    public SyncAudioDataInfo(long position, byte[] data) {
        this.position = position;
        this.data = data;
    }

    public long getPosition() {
        return position;
    }

    public byte[] getData() {
        return data;
    }
}
