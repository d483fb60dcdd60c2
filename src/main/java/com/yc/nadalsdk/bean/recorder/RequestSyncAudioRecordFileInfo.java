/*
 * Asks for a recording by session id, a long start and end, and a file type, all fixed at
 * construction. The constructor does not check that start comes before end.
 */
package com.yc.nadalsdk.bean.recorder;

public class RequestSyncAudioRecordFileInfo {

    private String sessionId;
    private long start;
    private long end;
    private int fileType;

    public RequestSyncAudioRecordFileInfo(String sessionId, long start, long end, int fileType) {
        this.sessionId = sessionId;
        this.start = start;
        this.end = end;
        this.fileType = fileType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getFileType() {
        return fileType;
    }
}
