/*
 * Carries a file name, fixed at construction and readable through getFileName.
 */
package com.yc.nadalsdk.bean.file;

public class FileInfoRequest {

    private String fileName;

    public FileInfoRequest(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
