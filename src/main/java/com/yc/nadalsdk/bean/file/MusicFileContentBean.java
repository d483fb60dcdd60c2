/*
 * Pairs a File with a long CRC32; both are write-only through setters.
 */
package com.yc.nadalsdk.bean.file;

import java.io.File;

public class MusicFileContentBean {

    private File file;
    private long crc32;

    public void setFile(File file) {
        this.file = file;
    }

    public void setCrc32(long crc32) {
        this.crc32 = crc32;
    }
}
