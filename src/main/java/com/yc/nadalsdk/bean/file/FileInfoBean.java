/*
 * Describes a file by type, name, state, size and CRC32. All five fields are write-only through
 * setters; size and CRC32 are longs.
 */
package com.yc.nadalsdk.bean.file;

public class FileInfoBean {

    private int type;
    private String name;
    private int state;
    private long fileSize;
    private long crc32;

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCrc32(long crc32) {
        this.crc32 = crc32;
    }
}
