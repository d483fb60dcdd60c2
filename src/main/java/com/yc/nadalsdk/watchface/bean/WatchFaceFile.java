package com.yc.nadalsdk.watchface.bean;

import java.io.File;

public class WatchFaceFile {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
