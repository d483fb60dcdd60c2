/*
 * Describes one received image file: whether its CRC check passed, the File itself, a type string
 * and a size int. All four have setters and the file and type also have getters.
 */
package com.yc.nadalsdk.bean.smart;

import java.io.File;

public class SmartImageDataInfo {

    private boolean crcSuccess;
    private File file;
    private String imaType;
    private int imaSize;

    public void setCrcSuccess(boolean crcSuccess) {
        this.crcSuccess = crcSuccess;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getImaType() {
        return imaType;
    }

    public void setImaType(String imaType) {
        this.imaType = imaType;
    }

    public void setImaSize(int imaSize) {
        this.imaSize = imaSize;
    }
}
