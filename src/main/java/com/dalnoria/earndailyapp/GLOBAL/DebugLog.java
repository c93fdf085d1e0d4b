package com.dalnoria.earndailyapp.GLOBAL;

import android.util.Log;

/**
 * The app's log lines, under one tag.
 */
public class DebugLog {
    private static final String TAG = "EarnDaily";

    public static void logError(String message) {
        Log.e(TAG, "" + message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, "" + message);
    }
}
