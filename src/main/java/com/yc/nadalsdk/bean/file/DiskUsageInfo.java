/*
 * Holds free space and total size as longs; both have setters but no getters.
 */
package com.yc.nadalsdk.bean.file;

public class DiskUsageInfo {

    private long freeSpace;
    private long totalSize;

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
