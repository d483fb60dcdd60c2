/*
 * Pairs a CRC result flag with a data byte array, both fixed at construction.
 */
package com.yc.nadalsdk.bean.smart;

public class ThirdPartyDataTransmitNotify {

    private boolean crcOk;
    private byte[] data;

    public ThirdPartyDataTransmitNotify(boolean crcOk, byte[] data) {
        this.crcOk = crcOk;
        this.data = data;
    }
}
