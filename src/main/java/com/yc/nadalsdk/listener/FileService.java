/*
 * Defines two callback shapes. Callback covers a single transfer with progress, completion and
 * failure. In MultiCallback, onStart returns a File for each named file, which UteBleConnection
 * keeps as the sleep file to parse.
 */
package com.yc.nadalsdk.listener;

import java.io.File;

public interface FileService {

    interface Callback {
        void onCompleted();
        void onFail(int code, Throwable throwable);
        void onProgress(int progress, int total);
    }

    interface MultiCallback {
        File onStart(String fileName);
        void onProgress(String fileName, int progress, int total);
        void onFound(String[] fileList);
        void onCompleted(String outputFileName);
        void onFail(int code, Throwable throwable);
    }
}
