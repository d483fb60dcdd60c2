/*
 * Mutable reply fields: an int result, a session id string, a long start and an int scene, each
 * with a getter and setter. The session id is a string here, while DeviceStorageInfo keeps its
 * session id as a long.
 */
package com.yc.nadalsdk.bean.recorder;

/**
 * Reply to the app's start, pause and continue recording commands.
 */
public class AudioRecordControlInfo {

    private int result;
    private String sessionId;
    private long start;
    private int scene;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
