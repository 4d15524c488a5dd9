package com.melmerio.vm20sdk.utils;

/**
 * Debug log of the reader library (link, frames and API errors), written to the Android log.
 */
public class Log {
    private static final String TAG = "vm20sdk";

    public static void writeLog(String msg) {
        // String.valueOf turns a null message into "null".
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void writeLog(Throwable e) {
        android.util.Log.e(TAG, String.valueOf(e), e);
    }
}
