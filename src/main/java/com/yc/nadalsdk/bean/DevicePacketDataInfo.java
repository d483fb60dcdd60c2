/*
 * Holds one packet: a flag, a length, the packet bytes and an int value, all set by the
 * constructor, which does not compare length with the array's size.
 */
package com.yc.nadalsdk.bean;

public class DevicePacketDataInfo {

    private int flag;
    private int length;
    private byte[] packetData;
    private int packetValue;

    public DevicePacketDataInfo(int flag, int length, byte[] packetData, int packetValue) {
        this.flag = flag;
        this.length = length;
        this.packetData = packetData;
        this.packetValue = packetValue;
    }

    public int getFlag() {
        return flag;
    }

    public int getLength() {
        return length;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's bytes.
     */
    public byte[] getPacketData() {
        return packetData;
    }

    public int getPacketValue() {
        return packetValue;
    }
}
