/*
 * Names the recording to delete by session id and file type, both fixed at construction and
 * readable through getters.
 */
package com.yc.nadalsdk.bean.recorder;

public class RequestDeleteAudioRecordFileInfo {

    private String sessionId;
    private int fileType;

    public RequestDeleteAudioRecordFileInfo(String sessionId, int fileType) {
        this.sessionId = sessionId;
        this.fileType = fileType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getFileType() {
        return fileType;
    }
}
