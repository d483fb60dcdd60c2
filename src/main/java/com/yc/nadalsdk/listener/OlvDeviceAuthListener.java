/*
 * One callback that receives a raw reply byte array.
 */
package com.yc.nadalsdk.listener;

public interface OlvDeviceAuthListener {
    void onDeviceReplyData(byte[] value);
}
