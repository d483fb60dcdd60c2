/*
 * Holds a session id, channel type, long time and quality; the no-argument constructor leaves them
 * null or zero, and no accessors exist.
 */
package com.yc.nadalsdk.bean.recorder;

public class AudioRecordInfo {

    private String sessionId;
    private int channelType;
    private long time;
    private int quality;

    public AudioRecordInfo() {
    }

    public AudioRecordInfo(String sessionId, int channelType, long time, int quality) {
        this.sessionId = sessionId;
        this.channelType = channelType;
        this.time = time;
        this.quality = quality;
    }
}
