/*
 * Reports that a recording stopped, identified by session id, with a getter for every field but no
 * setters.
 */
package com.yc.nadalsdk.bean.recorder;

public class AudioRecordStopInfo {

    private String sessionId;
    // who stopped it (1 device, 2 app), whether the file was kept (1) and its size
    private int stopSrc;
    private int fileExist;
    private long fileSize;

    /**
     * Values come only from the four-argument constructor; this one leaves the id null and the
     * numbers zero.
     */
    public AudioRecordStopInfo() {
    }

    public AudioRecordStopInfo(String sessionId, int stopSrc, int fileExist, long fileSize) {
        this.sessionId = sessionId;
        this.stopSrc = stopSrc;
        this.fileExist = fileExist;
        this.fileSize = fileSize;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getFileExist() {
        return fileExist;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getStopSrc() {
        return stopSrc;
    }
}
