/*
 * Carries a session id string and an int file status, each filled through its own setter; only the
 * status has a getter, which returns 0 until it is set.
 */
package com.yc.nadalsdk.bean.recorder;

public class SyncAudioRecordFileStatus {

    private String sessionId;
    private int fileStatus;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public int getFileStatus() {
        return fileStatus;
    }
}
