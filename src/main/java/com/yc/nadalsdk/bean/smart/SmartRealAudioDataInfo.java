/*
 * Pairs an audio type string with a byte array of content, both fixed by the constructor.
 */
package com.yc.nadalsdk.bean.smart;

public class SmartRealAudioDataInfo {

    private String audioType;
    private byte[] content;

    public SmartRealAudioDataInfo(String audioType, byte[] content) {
        this.audioType = audioType;
        this.content = content;
    }
}
