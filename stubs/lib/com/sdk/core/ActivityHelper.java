// Stand-in for the app's outside helper SDK (com.sdk.core, also called as com.d.a.v): it keeps the
// key it was given and marks itself initialized; it unlocks and skips nothing.
package com.sdk.core;

import android.content.Context;

public final class ActivityHelper {

    private static boolean initialized;
    private static String key;

    public static void init() {
        initialized = true;
    }

    public static void initSdk(Context context, String apiKey) {
        key = apiKey;
    }
}
