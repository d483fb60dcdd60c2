/*
 * Stores a file type, length and name from its constructor; the class exposes no accessors.
 */
package com.yc.nadalsdk.bean.file;

public class FileInfoBase {

    private int fileType;
    private long fileLength;
    private String fileName;

    public FileInfoBase(int fileType, long fileLength, String fileName) {
        this.fileType = fileType;
        this.fileLength = fileLength;
        this.fileName = fileName;
    }
}
