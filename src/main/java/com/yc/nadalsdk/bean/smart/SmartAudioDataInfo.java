/*
 * Describes one received audio file: whether its CRC check passed, the File itself, a type string
 * and a size int. All four have setters, and the file and type also have getters; the File is
 * stored by reference.
 */
package com.yc.nadalsdk.bean.smart;

import java.io.File;

public class SmartAudioDataInfo {

    private boolean crcSuccess;
    private File file;
    private String audioType;
    private int audioSize;

    public void setCrcSuccess(boolean crcSuccess) {
        this.crcSuccess = crcSuccess;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public void setAudioSize(int audioSize) {
        this.audioSize = audioSize;
    }
}
