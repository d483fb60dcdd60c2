/*
 * Describes a file for syncing: an int type, a name, an absolute path string and a File. The path
 * and the File have separate setters, so nothing keeps them pointing at the same file.
 */
package com.yc.nadalsdk.bean.file;

import java.io.File;

public class SyncFileRequest {

    private int fileType;
    private String fileName;
    private String absolutePath;
    private File file;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
