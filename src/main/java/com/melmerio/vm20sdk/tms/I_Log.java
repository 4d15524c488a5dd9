package com.melmerio.vm20sdk.tms;

/**
 * Log of the TMS download over Bluetooth (I_tmsSend), written to the Android log.
 */
public class I_Log {
    /**
     * Every message goes under this one tag; the caller's tag is folded into the text.
     */
    private static final String TAG = "vm20sdk.tms";

    public static void writeLog(String tag, String msg) {
        android.util.Log.d(TAG, tag + ": " + msg);
    }

    /** Logs a frame or file header as hex. */
    public static void writeLog(String tag, byte[] data) {
        // A null array is logged as "null" and never reaches the hex converter.
        android.util.Log.d(TAG, tag + ": " + (data == null ? "null" : I_TmsUtils.bytes2HexString(data)));
    }

    public static void writeLog(Throwable e) {
        android.util.Log.e(TAG, String.valueOf(e), e);
    }
}
