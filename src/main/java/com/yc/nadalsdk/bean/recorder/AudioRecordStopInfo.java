package com.yc.nadalsdk.bean.recorder;

public class AudioRecordStopInfo {

    private String sessionId;
    private int channelType;
    private int stopMode;
    private long overallLen;
    private int fileExist;
    private long fileSize;
    private int stopSrc;

    public AudioRecordStopInfo() {
    }

    public AudioRecordStopInfo(String sessionId, int channelType, int stopMode, long overallLen) {
        this.sessionId = sessionId;
        this.channelType = channelType;
        this.stopMode = stopMode;
        this.overallLen = overallLen;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getFileExist() {
        return fileExist;
    }

    public void setFileExist(int fileExist) {
        this.fileExist = fileExist;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getStopSrc() {
        return stopSrc;
    }

    public void setStopSrc(int stopSrc) {
        this.stopSrc = stopSrc;
    }
}
