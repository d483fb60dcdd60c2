/*
 * Describes one stored recording file: its session id, a long size and an int type.
 * ResultAudioRecordFileInfo holds a list of these, and callers read each one through getters.
 */
package com.yc.nadalsdk.bean.recorder;

public class AudioRecordFile {

    private String sessionId;
    private long fileSize;
    private int fileType;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
