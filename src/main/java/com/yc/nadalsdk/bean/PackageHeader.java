/*
 * Header values for a package: an int version, a long data length and a CRC32. The CRC32 is a
 * long, which holds any unsigned 32-bit checksum without turning negative.
 */
package com.yc.nadalsdk.bean;

public class PackageHeader {

    private int version;
    private long dataLength;
    private long crc32;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    public long getCrc32() {
        return crc32;
    }

    public void setCrc32(long crc32) {
        this.crc32 = crc32;
    }
}
