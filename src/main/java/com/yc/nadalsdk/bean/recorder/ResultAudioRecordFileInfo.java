/*
 * Result of a recording file query: a uid, a count and a list of AudioRecordFile entries. Only the
 * list has a getter; count is stored separately, not derived from the list's size.
 */
package com.yc.nadalsdk.bean.recorder;

import java.util.List;

public class ResultAudioRecordFileInfo {

    private long uid;
    private int count;
    private List<AudioRecordFile> audioRecordFiles;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AudioRecordFile> getAudioRecordFiles() {
        return audioRecordFiles;
    }

    public void setAudioRecordFiles(List<AudioRecordFile> audioRecordFiles) {
        this.audioRecordFiles = audioRecordFiles;
    }
}
