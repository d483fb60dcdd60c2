/*
 * Wraps one File reference, which stays null until setFile is called.
 */
package com.yc.nadalsdk.bean;

import java.io.File;

public class OfflineMapFileInfo {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
