/*
 * Reports a delete result for a session id; the id is write-only, while the int result can be read
 * back.
 */
package com.yc.nadalsdk.bean.recorder;

public class ResultDeleteAudioRecordFileInfo {

    private String sessionId;
    private int result;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
