/*
 * Holds storage figures: a long session id, a maximum and a remaining size, and an int state.
 * Getters cover the sizes and state but not the session id; the no-argument constructor leaves all
 * four at zero.
 */
package com.yc.nadalsdk.bean.recorder;

public class DeviceStorageInfo {

    private long sessionId;
    private long maxSize;
    private long remainSize;
    private int state;

    public DeviceStorageInfo() {
    }

    public DeviceStorageInfo(long sessionId, long maxSize, long remainSize, int state) {
        this.sessionId = sessionId;
        this.maxSize = maxSize;
        this.remainSize = remainSize;
        this.state = state;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public long getRemainSize() {
        return remainSize;
    }

    public int getState() {
        return state;
    }
}
