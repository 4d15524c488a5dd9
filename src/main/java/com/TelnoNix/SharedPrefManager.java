package com.TelnoNix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps this device's push token (written by MyFirebaseInstanceIDService, sent as "token" by
 * LogInTab) in a preferences file of its own.
 */
public class SharedPrefManager {

    private static final String SHARED_PREF_NAME = "FCMSharedPref";
    private static final String TAG_TOKEN = "tagtoken";

    private static SharedPrefManager mInstance;
    private final Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * Only the first caller's context counts; its application context is kept, so the singleton
     * never holds on to an activity.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * apply() writes to disk in the background, so this returns true before the write finishes;
     * getDeviceToken already sees the new value in memory.
     */
    public boolean saveDeviceToken(String token) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_TOKEN, token);
        editor.apply();
        return true;
    }

    /** The stored token, or null before the first token arrives. */
    public String getDeviceToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TAG_TOKEN, null);
    }
}
