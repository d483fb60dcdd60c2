/*
 * Wraps one File reference with a getter and setter; it is null until set.
 */
package com.yc.nadalsdk.bean.aiplan;

import java.io.File;

public class AITrainPlanBean {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
