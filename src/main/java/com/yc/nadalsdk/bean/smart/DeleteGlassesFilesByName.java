/*
 * Wraps one string of file names, set in the constructor and read through its getter; no setter
 * can change it.
 */
package com.yc.nadalsdk.bean.smart;

public class DeleteGlassesFilesByName {

    private String filesName;

    public DeleteGlassesFilesByName(String filesName) {
        this.filesName = filesName;
    }

    public String getFilesName() {
        return filesName;
    }
}
