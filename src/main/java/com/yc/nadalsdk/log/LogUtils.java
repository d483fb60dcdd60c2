package com.yc.nadalsdk.log;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "NadalSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    // Warns that a listener was not set; msg names the setter to call.
    public static void initializeLog(String msg) {
        Log.w(TAG, "listener not set: " + msg);
    }
}
